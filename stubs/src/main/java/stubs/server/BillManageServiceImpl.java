// Stand-in for the application server's fendetor.pubitf.erm.billmanage.IBillManageService service.
package stubs.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fendetor.dto.baseapp.querytree.dataformat.PageInfo;
import fendetor.dto.baseapp.querytree.dataformat.QueryTreeFormatVO;
import fendetor.pubitf.erm.billmanage.IBillManageService;
import nc.vo.ep.bx.BillManageTradeTypeVO;
import nc.vo.ep.bx.JKBXHeaderVO;
import nc.vo.pub.BusinessException;

/**
 * The bill-management list: the session user's bills of all four kinds as loan/reimbursement heads
 * (applications and accruals mapped onto the same fields: billno → djbh, billdate → djrq, pk_currtype → bzbm,
 * amounts → ybje/total, billstatus → djzt (3 once effective), apprstatus → spzt).
 */
public class BillManageServiceImpl implements IBillManageService {

	/** List column → column of each source (jk/bx, application, accrual). */
	private static final String[][] FIELDS = {
			{ "pk_jkbx", "pk_jkbx", "pk_mtapp_bill", "pk_accrued_bill" },
			{ "pk_group", "pk_group", "pk_group", "pk_group" },
			{ "pk_org", "pk_org", "pk_org", "pk_org" },
			{ "pk_billtype", "pk_billtype", "pk_billtype", "pk_billtype" },
			{ "djlxbm", "djlxbm", "pk_tradetype", "pk_tradetype" },
			{ "pk_tradetypeid", "pk_tradetypeid", "pk_tradetypeid", "pk_tradetypeid" },
			{ "djbh", "djbh", "billno", "billno" },
			{ "djrq", "djrq", "billdate", "billdate" },
			{ "djzt", "djzt", "case when effectstatus = 1 then 3 else billstatus end", "case when effectstatus = 1 then 3 else billstatus end" },
			{ "spzt", "spzt", "apprstatus", "apprstatus" },
			{ "jkbxr", "jkbxr", "billmaker", "billmaker" },
			{ "deptid", "deptid", "apply_dept", "operator_dept" },
			{ "bzbm", "bzbm", "pk_currtype", "pk_currtype" },
			{ "bbhl", "bbhl", "org_currinfo", "org_currinfo" },
			{ "total", "total", "orig_amount", "amount" },
			{ "ybje", "ybje", "orig_amount", "amount" },
			{ "bbje", "bbje", "org_amount", "org_amount" },
			{ "groupbbje", "groupbbje", "group_amount", "group_amount" },
			{ "globalbbje", "globalbbje", "global_amount", "global_amount" },
			{ "zy", "zy", "reason", "reason" },
			{ "approver", "approver", "approver", "approver" },
			{ "creator", "creator", "creator", "creator" },
			{ "creationtime", "creationtime", "creationtime", "creationtime" },
			{ "saga_status", "saga_status", "saga_status", "saga_status" },
			{ "saga_frozen", "saga_frozen", "saga_frozen", "saga_frozen" },
			{ "ts", "ts", "ts", "ts" } };

	private static final String[][] SOURCES = { { "er_jkzb", "jk" }, { "er_bxzb", "bx" }, { "er_mtapp_bill", "ma" }, { "er_accrued_bill", "ac" } };

	private static String union() {
		StringBuilder sb = new StringBuilder("(");
		for (int s = 0; s < SOURCES.length; s++) {
			int col = s < 2 ? 1 : s;
			if (s > 0) {
				sb.append(" union all ");
			}
			sb.append("select ");
			for (int f = 0; f < FIELDS.length; f++) {
				sb.append(f == 0 ? "" : ", ").append(FIELDS[f][col]).append(" as ").append(FIELDS[f][0]);
			}
			sb.append(", '").append(SOURCES[s][1]).append("' as djdl from ").append(SOURCES[s][0]).append(" where dr = 0");
		}
		return sb.append(") bills").toString();
	}

	private static List<JKBXHeaderVO> select(String where, List<Object> params) {
		List<JKBXHeaderVO> result = new ArrayList<>();
		for (Map<String, Object> row : Db.query("select * from " + union() + " where " + where + " order by djrq desc, djbh desc", params.toArray())) {
			JKBXHeaderVO head = "jk".equals(row.get("djdl")) || "bx".equals(row.get("djdl")) ? ErmBills.headerFromRow(ErmBills.str(row.get("djdl")), row)
					: Db.toVO(JKBXHeaderVO.class, row);
			result.add(head);
		}
		return result;
	}

	/**
	 * The user's bills (made by the user or for the user's person) matching the query conditions, one page.
	 * querycondition: {"conditions":[{"field":..,"oprtype":"="|"like"|"between"|"in"|">="|"<=",
	 * "value":{"firstvalue":..,"secondvalue":..}}]} on the list columns.
	 */
	@Override
	public List<JKBXHeaderVO> queryBillInfoByPage(QueryTreeFormatVO info) throws BusinessException {
		String user = ErmBills.userId();
		String psn = BXBillPrivateImpl.psndocOfUser(user);
		StringBuilder where = new StringBuilder("(creator = ? or jkbxr = ?)");
		List<Object> params = new ArrayList<>();
		params.add(user);
		params.add(psn);
		if (!ErmBills.blank(ErmBills.groupId())) {
			where.append(" and pk_group = ?");
			params.add(ErmBills.groupId());
		}
		Map<String, Object> qc = info == null ? null : info.getQuerycondition();
		Object conditions = qc == null ? null : qc.get("conditions");
		if (conditions instanceof Collection) {
			for (Object c : (Collection<?>) conditions) {
				if (c instanceof Map) {
					condition(where, params, (Map<?, ?>) c);
				}
			}
		}
		List<JKBXHeaderVO> all = select(where.toString(), params);
		PageInfo page = info == null ? null : info.getPageInfo();
		if (page == null || page.getPageSize() <= 0) {
			return all;
		}
		int from = Math.max(0, page.getPageIndex()) * page.getPageSize();
		if (from >= all.size()) {
			return new ArrayList<>();
		}
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + page.getPageSize())));
	}

	private static void condition(StringBuilder where, List<Object> params, Map<?, ?> c) throws BusinessException {
		String field = ErmBills.str(c.get("field"));
		if (field == null) {
			return;
		}
		boolean known = "djdl".equals(field);
		for (String[] f : FIELDS) {
			known |= f[0].equals(field);
		}
		if (!known) {
			throw new BusinessException("Unknown query field " + field + ".");
		}
		Object value = c.get("value");
		String first;
		String second = null;
		if (value instanceof Map) {
			first = ErmBills.str(((Map<?, ?>) value).get("firstvalue"));
			second = ErmBills.str(((Map<?, ?>) value).get("secondvalue"));
		} else {
			first = ErmBills.str(value);
		}
		if (ErmBills.blank(first)) {
			return;
		}
		first = number(first);
		String op = ErmBills.str(c.get("oprtype"));
		op = op == null ? "=" : op.trim().toLowerCase();
		switch (op) {
			case "like":
				where.append(" and ").append(field).append(" like ?");
				params.add("%" + first + "%");
				break;
			case "between":
				where.append(" and ").append(field).append(" >= ?");
				params.add(first);
				if (!ErmBills.blank(second)) {
					where.append(" and ").append(field).append(" <= ?");
					params.add("djrq".equals(field) && second.length() == 10 ? second + " 23:59:59" : number(second));
				}
				break;
			case "in": {
				String[] values = first.split(",");
				where.append(" and ").append(field).append(" in (").append(ErmBills.inMarks(values.length)).append(')');
				for (String v : values) {
					params.add(v.trim());
				}
				break;
			}
			case ">=":
			case "<=":
			case ">":
			case "<":
			case "<>":
			case "!=":
				where.append(" and ").append(field).append(' ').append(op).append(" ?");
				params.add(first);
				break;
			default:
				where.append(" and ").append(field).append(" = ?");
				params.add(first);
		}
	}

	/** JSON numbers arrive as doubles ("3.0"); integral ones are compared as integers. */
	private static String number(String s) {
		if (s != null && s.matches("-?\\d+\\.0")) {
			return s.substring(0, s.length() - 2);
		}
		return s;
	}

	@Override
	public Map<String, String> qryCurApproveman(List<String> pks) throws BusinessException {
		Map<String, String> result = new HashMap<>();
		if (pks == null || pks.isEmpty()) {
			return result;
		}
		String[] keys = ErmBills.distinct(pks.toArray(new String[0]));
		List<Object> params = new ArrayList<>();
		for (String k : keys) {
			params.add(k);
		}
		if (keys.length == 0) {
			return result;
		}
		for (JKBXHeaderVO head : select("pk_jkbx in (" + ErmBills.inMarks(keys.length) + ") and spzt in (2, 3) and approver is not null", params)) {
			String name = ErmBills.userName(ErmBills.str(head.getAttributeValue("approver")));
			if (name != null) {
				result.put(head.getPk_jkbx(), name);
			}
		}
		return result;
	}

	@Override
	public List<JKBXHeaderVO> queryBillInfoByPks(String[] pks) throws BusinessException {
		String[] keys = ErmBills.distinct(pks);
		if (keys.length == 0) {
			return new ArrayList<>();
		}
		List<Object> params = new ArrayList<>();
		for (String k : keys) {
			params.add(k);
		}
		List<JKBXHeaderVO> found = select("pk_jkbx in (" + ErmBills.inMarks(keys.length) + ")", params);
		found.sort(Comparator.comparingInt(h -> params.indexOf(h.getPk_jkbx())));
		return found;
	}

	/**
	 * Trade types of 261X..264X in the group whose app the user may open on the date: the app the trade type is
	 * published to, else its related app, else the app whose code is the trade type code (sm_app_perm).
	 */
	@Override
	public List<BillManageTradeTypeVO> queryPermBillType(String userId, String dateTime, String pk_group) throws BusinessException {
		String day = ErmBills.blank(dateTime) ? ErmBills.today() : dateTime.substring(0, Math.min(10, dateTime.length()));
		List<Map<String, Object>> types = Db.query("select pk_billtypeid, pk_billtypecode, billtypename, parentbilltype from bd_billtype "
				+ "where istransaction = 'Y' and parentbilltype in ('261X', '262X', '263X', '264X') and (pk_group = ? or pk_group is null) "
				+ "and dr = 0 and (islock is null or islock <> 'Y') order by parentbilltype, pk_billtypecode", pk_group);
		List<BillManageTradeTypeVO> result = new ArrayList<>();
		for (Map<String, Object> t : types) {
			String code = ErmBills.str(t.get("pk_billtypecode"));
			Map<String, Object> app = ErmBills.first(Db.query("select a.code appcode, p.pagecode from pub_publishapp p join sm_appregister a "
					+ "on a.pk_appregister = p.publishappid where p.transtype = ? and (p.pk_group = ? or p.pk_group is null) and p.dr = 0 "
					+ "order by p.sence", code, pk_group));
			if (app == null) {
				app = ErmBills.first(Db.query("select appcode, pagecode from pub_relatedapp where transtype = ? and dr = 0 order by sence", code));
			}
			String appcode = app == null ? code : ErmBills.str(app.get("appcode"));
			boolean granted = !Db.query("select pk_app_perm from sm_app_perm where cuserid = ? and appcode = ? and (pk_group = ? or pk_group is null) "
					+ "and dr = 0 and (begindate is null or begindate <= ?) and (enddate is null or enddate >= ?)",
					userId, appcode, pk_group, day, day).isEmpty();
			if (!granted) {
				continue;
			}
			BillManageTradeTypeVO vo = new BillManageTradeTypeVO();
			Map<String, Object> values = new LinkedHashMap<>(t);
			values.put("appcode", appcode);
			values.put("pagecode", app == null ? null : app.get("pagecode"));
			for (Map.Entry<String, Object> e : values.entrySet()) {
				vo.setAttributeValue(e.getKey(), e.getValue());
			}
			result.add(vo);
		}
		return result;
	}
}
