// Stand-in for the application server's IUserPubService service.
package stubs.server;

import java.util.List;
import java.util.Map;

import nc.pubitf.rbac.IUserPubService;

/** The person (pk_psndoc) linked to a user (sm_user). */
public class UserPubServiceImpl implements IUserPubService {

	@Override
	public String queryPsndocByUserid(String userId) {
		List<Map<String, Object>> rows = Db.query("select pk_psndoc from sm_user where dr = 0 and cuserid = ?", userId);
		return rows.isEmpty() ? null : (String) rows.get(0).get("pk_psndoc");
	}
}
