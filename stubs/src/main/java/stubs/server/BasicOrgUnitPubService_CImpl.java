// Stand-in for the application server's IBasicOrgUnitPubService_C service.
package stubs.server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.pubitf.org.cache.IBasicOrgUnitPubService_C;

/** Current version id of orgs (org_orgs.pk_vid) and departments (org_dept.pk_vid); unknown ids are left out. */
public class BasicOrgUnitPubService_CImpl implements IBasicOrgUnitPubService_C {

	@Override
	public HashMap<String, String> getNewVIDSByOrgIDS(String[] pks) {
		HashMap<String, String> result = new HashMap<>();
		if (pks == null) {
			return result;
		}
		for (String pk : pks) {
			List<Map<String, Object>> rows = Db.query("select pk_vid from org_orgs where dr = 0 and pk_org = ?"
					+ " union all select pk_vid from org_dept where dr = 0 and pk_dept = ?", pk, pk);
			if (!rows.isEmpty()) {
				result.put(pk, (String) rows.get(0).get("pk_vid"));
			}
		}
		return result;
	}
}
