// Stand-in for the application server's IErmBilltypeService service.
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import fendetor.pubitf.ybz.homepage.IErmBilltypeService;

/**
 * The expense trade types of the group (bd_billtype) whose app the user may open on the date.
 * A trade type's app: the app it is published to (scene 1), else its related app (scene 1), else
 * the app whose code is the trade type code.
 */
public class ErmBilltypeServiceImpl implements IErmBilltypeService {

	@Override
	public List<Object[]> queryPermBillType(String userId, String date, String pk_group) {
		String day = date == null || date.length() < 10 ? Db.now().substring(0, 10) : date.substring(0, 10);
		List<Object[]> result = new ArrayList<>();
		List<Map<String, Object>> types = Db.query("select pk_billtypecode from bd_billtype where dr = 0 and istransaction = 'Y'"
				+ " and systemcode = 'erm' and (islock is null or islock <> 'Y') and (pk_group is null or pk_group = ?)"
				+ " order by pk_billtypecode", pk_group);
		for (Map<String, Object> type : types) {
			String code = (String) type.get("pk_billtypecode");
			String appcode = appOf(code, pk_group);
			if (appcode != null && AppAndOrgPermQueryPubServiceImpl.hasPerm(userId, appcode, pk_group, day)) {
				result.add(new Object[] { code, appcode });
			}
		}
		return result;
	}

	private static String appOf(String transtype, String pk_group) {
		List<Map<String, Object>> rows = Db.query("select a.code from pub_publishapp p join sm_appregister a on a.pk_appregister = p.publishappid"
				+ " where p.dr = 0 and a.dr = 0 and p.transtype = ? and p.sence = 1 and (p.pk_group is null or p.pk_group = ?)",
				transtype, pk_group);
		if (rows.isEmpty()) {
			rows = Db.query("select appcode as code from pub_relatedapp where dr = 0 and transtype = ? and sence = 1", transtype);
		}
		if (rows.isEmpty()) {
			rows = Db.query("select code from sm_appregister where dr = 0 and code = ?", transtype);
		}
		return rows.isEmpty() ? null : (String) rows.get(0).get("code");
	}
}
