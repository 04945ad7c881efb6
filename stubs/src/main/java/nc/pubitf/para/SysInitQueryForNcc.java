// Stand-in for the platform's system parameter query.
package nc.pubitf.para;

import java.util.List;
import java.util.Map;

import stubs.server.Db;

public final class SysInitQueryForNcc {

	private SysInitQueryForNcc() {
	}

	/** The value of the parameter set for the org or group (table pub_sysinit), null when not set. */
	public static String getParaString(String pk_org, String initcode) {
		List<Map<String, Object>> rows = Db.query(
				"select paravalue from pub_sysinit where pk_org = ? and initcode = ? and dr = 0", pk_org, initcode);
		if (rows.isEmpty() || rows.get(0).get("paravalue") == null) {
			return null;
		}
		return rows.get(0).get("paravalue").toString();
	}
}
