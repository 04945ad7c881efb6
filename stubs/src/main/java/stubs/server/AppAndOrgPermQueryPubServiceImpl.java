// Stand-in for the application server's IAppAndOrgPermQueryPubService service.
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import fendetor.pubitf.baseapp.apprbac.IAppAndOrgPermQueryPubService;

/** Reads the grants of sm_app_perm (apps, with a validity period) and sm_app_orgperm (orgs per app; appcode null = every app). */
public class AppAndOrgPermQueryPubServiceImpl implements IAppAndOrgPermQueryPubService {

	@Override
	public boolean userHasPermOfAppcode(String userId, String appcode, String pk_group) {
		return hasPerm(userId, appcode, pk_group, Db.now().substring(0, 10));
	}

	/** Whether the user may open the app in the group on the date ('yyyy-MM-dd'). */
	static boolean hasPerm(String userId, String appcode, String pk_group, String date) {
		if (userId == null || appcode == null) {
			return false;
		}
		List<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder("select count(*) as n from sm_app_perm where dr = 0 and cuserid = ? and appcode = ?");
		params.add(userId);
		params.add(appcode);
		if (pk_group != null && !pk_group.isEmpty()) {
			sql.append(" and pk_group = ?");
			params.add(pk_group);
		}
		sql.append(" and (begindate is null or begindate <= ?) and (enddate is null or enddate >= ?)");
		params.add(date);
		params.add(date);
		Number n = (Number) Db.query(sql.toString(), params.toArray()).get(0).get("n");
		return n.intValue() > 0;
	}

	@Override
	public String[] queryUserPermOrgPksByApp(String userId, String appcode, String pk_group) {
		List<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder("select distinct pk_org from sm_app_orgperm where dr = 0 and cuserid = ?");
		params.add(userId);
		if (appcode != null && !appcode.isEmpty()) {
			sql.append(" and (appcode is null or appcode = ?)");
			params.add(appcode);
		}
		if (pk_group != null && !pk_group.isEmpty()) {
			sql.append(" and pk_group = ?");
			params.add(pk_group);
		}
		sql.append(" order by pk_org");
		List<String> orgs = new ArrayList<>();
		for (Map<String, Object> row : Db.query(sql.toString(), params.toArray())) {
			orgs.add((String) row.get("pk_org"));
		}
		return orgs.toArray(new String[0]);
	}
}
