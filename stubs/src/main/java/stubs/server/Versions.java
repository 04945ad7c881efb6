// Stand-in helper of the application server: version look-ups of versioned base data (customers, suppliers).
package stubs.server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.vo.pub.lang.UFDate;

/** Look-ups on a version table with columns pk_vid, the object id column, vstartdate, venddate. */
final class Versions {

	private Versions() {
	}

	static Map<String, String> oidByVid(String table, String oidColumn, String[] vids) {
		Map<String, String> result = new HashMap<>();
		if (vids == null) {
			return result;
		}
		for (String vid : vids) {
			List<Map<String, Object>> rows = Db.query("select " + oidColumn + " as oid from " + table + " where dr = 0 and pk_vid = ?", vid);
			if (!rows.isEmpty()) {
				result.put(vid, (String) rows.get(0).get("oid"));
			}
		}
		return result;
	}

	/** The version valid on the date, or the latest version when the date is null. */
	static Map<String, String> lastVidByOidAndDate(String table, String oidColumn, Map<String, UFDate> oidDates) {
		Map<String, String> result = new HashMap<>();
		if (oidDates == null) {
			return result;
		}
		for (Map.Entry<String, UFDate> e : oidDates.entrySet()) {
			List<Map<String, Object>> rows;
			if (e.getValue() == null) {
				rows = Db.query("select pk_vid from " + table + " where dr = 0 and " + oidColumn + " = ? order by vstartdate desc", e.getKey());
			} else {
				String day = e.getValue().toString().substring(0, 10);
				rows = Db.query("select pk_vid from " + table + " where dr = 0 and " + oidColumn
						+ " = ? and vstartdate <= ? order by vstartdate desc", e.getKey(), day);
			}
			if (!rows.isEmpty()) {
				result.put(e.getKey(), (String) rows.get(0).get("pk_vid"));
			}
		}
		return result;
	}
}
