// Stand-in for the application server's nc.itf.arap.prv.IBXBillPrivate service.
package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.itf.arap.prv.IBXBillPrivate;
import nc.vo.ep.bx.JKBXHeaderVO;
import nc.vo.ep.bx.JKBXVO;
import nc.vo.pub.BusinessException;

public class BXBillPrivateImpl implements IBXBillPrivate {

	@Override
	public List<JKBXHeaderVO> queryHeadersByPrimaryKeys(String[] pks, String djdl) throws BusinessException {
		return ErmBills.headersByPks(pks, djdl);
	}

	@Override
	public JKBXVO retriveItems(JKBXHeaderVO head) throws BusinessException {
		return head == null ? null : ErmBills.withItems(head);
	}

	@Override
	public List<JKBXVO> queryVOsByPrimaryKeys(String[] pks, String djdl) throws BusinessException {
		List<JKBXVO> result = new ArrayList<>();
		for (JKBXHeaderVO head : ErmBills.headersByPks(pks, djdl)) {
			result.add(ErmBills.withItems(head));
		}
		return result;
	}

	/** {pk_psndoc, pk_dept, pk_org} of the user's person: its main job (else any job) in the group. */
	@Override
	public String[] queryPsnidAndDeptid(String userid, String pk_group) throws BusinessException {
		String psndoc = psndocOfUser(userid);
		if (psndoc == null) {
			throw new BusinessException("User " + userid + " is not linked to a person.");
		}
		Map<String, Object> job = ErmBills.first(Db.query("select pk_dept, pk_org from bd_psnjob where pk_psndoc = ? and dr = 0 and (pk_group = ? or ? is null) "
				+ "order by case when ismainjob = 'Y' then 0 else 1 end, indutydate desc", psndoc, pk_group, pk_group));
		if (job == null) {
			Map<String, Object> psn = ErmBills.first(Db.query("select pk_org from bd_psndoc where pk_psndoc = ?", psndoc));
			return new String[] { psndoc, null, psn == null ? null : ErmBills.str(psn.get("pk_org")) };
		}
		return new String[] { psndoc, ErmBills.str(job.get("pk_dept")), ErmBills.str(job.get("pk_org")) };
	}

	static String psndocOfUser(String userid) {
		if (ErmBills.blank(userid)) {
			return null;
		}
		Map<String, Object> user = ErmBills.first(Db.query("select pk_psndoc from sm_user where cuserid = ? and dr = 0", userid));
		return user == null ? null : ErmBills.str(user.get("pk_psndoc"));
	}

	/**
	 * "jkbxr": the given person (else the user's own person); "dwbms": the orgs of that person's jobs plus the orgs
	 * the user holds org permissions on.
	 */
	@Override
	public Map<String, Object> queryPsnidAndOrgs(String userid, String pk_jkr) throws BusinessException {
		String jkbxr = ErmBills.blank(pk_jkr) ? psndocOfUser(userid) : pk_jkr;
		Set<String> orgs = new LinkedHashSet<>();
		for (Map<String, Object> row : Db.query("select pk_org from bd_psnjob where pk_psndoc = ? and dr = 0", jkbxr)) {
			orgs.add(ErmBills.str(row.get("pk_org")));
		}
		for (Map<String, Object> row : Db.query("select distinct pk_org from sm_app_orgperm where cuserid = ? and dr = 0 order by pk_org", userid)) {
			orgs.add(ErmBills.str(row.get("pk_org")));
		}
		Map<String, Object> result = new HashMap<>();
		result.put("jkbxr", jkbxr);
		result.put("dwbms", orgs.toArray(new String[0]));
		return result;
	}

	/**
	 * The people the user may fill bills for: the user's own person and the people whose job is in a department the
	 * user manages (org_orgmanager), limited to org dwbm when given. Returned as an " and bd_psndoc.pk_psndoc in (...)"
	 * fragment for the caller's person query.
	 */
	@Override
	public String getAgentWhereString(String pk_psndoc, String rolersql, String djlxbm, String pk_user, String djrq, String dwbm)
			throws BusinessException {
		Set<String> people = new LinkedHashSet<>();
		if (!ErmBills.blank(pk_psndoc)) {
			people.add(pk_psndoc);
		}
		List<Map<String, Object>> rows = Db.query("select distinct j.pk_psndoc from bd_psnjob j join org_orgmanager m on m.pk_org = j.pk_dept "
				+ "where m.cuserid = ? and m.dr = 0 and j.dr = 0 and (j.pk_org = ? or ? is null) order by j.pk_psndoc", pk_user, dwbm, dwbm);
		for (Map<String, Object> row : rows) {
			people.add(ErmBills.str(row.get("pk_psndoc")));
		}
		if (people.isEmpty()) {
			return " and 1 = 0";
		}
		StringBuilder sb = new StringBuilder(" and bd_psndoc.pk_psndoc in (");
		boolean first = true;
		for (String p : people) {
			sb.append(first ? "" : ",").append('\'').append(p.replace("'", "''")).append('\'');
			first = false;
		}
		return sb.append(')').toString();
	}
}
