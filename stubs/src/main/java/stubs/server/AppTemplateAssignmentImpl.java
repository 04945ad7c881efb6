// Stand-in for the application server's IAppTemplateAssignment service.
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import fendetor.pubitf.platform.template.IAppTemplateAssignment;

/** The template assigned to a page: a user's own assignment first, then the group's, then the one for every group. */
public class AppTemplateAssignmentImpl implements IAppTemplateAssignment {

	@Override
	public String getPriorTemplateID(String userId, String pk_group, String appcode, String pagecode) {
		List<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder("select templetid from pub_template_assign where dr = 0 and pagecode = ?");
		params.add(pagecode);
		if (appcode != null && !appcode.isEmpty()) {
			sql.append(" and (appcode is null or appcode = ?)");
			params.add(appcode);
		}
		if (userId == null) {
			sql.append(" and cuserid is null");
		} else {
			sql.append(" and (cuserid is null or cuserid = ?)");
			params.add(userId);
		}
		if (pk_group == null) {
			sql.append(" and pk_group is null");
		} else {
			sql.append(" and (pk_group is null or pk_group = ?)");
			params.add(pk_group);
		}
		sql.append(" order by case when cuserid is null then 1 else 0 end, case when pk_group is null then 1 else 0 end");
		List<Map<String, Object>> rows = Db.query(sql.toString(), params.toArray());
		return rows.isEmpty() ? null : (String) rows.get(0).get("templetid");
	}
}
