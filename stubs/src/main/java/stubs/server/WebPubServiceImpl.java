// Stand-in for the application server's fendetor.pubitf.erm.expenseaccount.IWebPubService service.
package stubs.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fendetor.pubitf.erm.expenseaccount.IWebPubService;
import nc.fendetor.dto.erm.expenseaccount.CJKQueryVO;
import nc.vo.ep.bx.BXBusItemVO;
import nc.vo.ep.bx.JKBXHeaderVO;
import nc.vo.ep.bx.JKBXVO;
import nc.vo.pub.BusinessException;

/** Open loans (approved, with a balance yjye) and the cross-validation rules of a trade type. */
public class WebPubServiceImpl implements IWebPubService {

	@Override
	public String queryAllJKDByPsndoc(String pk_psndoc) throws BusinessException {
		String psn = ErmBills.blank(pk_psndoc) ? BXBillPrivateImpl.psndocOfUser(ErmBills.userId()) : pk_psndoc;
		Map<String, Object> row = ErmBills.first(Db.query("select sum(yjye) s from er_jkzb where jkbxr = ? and spzt = 1 and dr = 0", psn));
		BigDecimal sum = row == null || row.get("s") == null ? BigDecimal.ZERO : (BigDecimal) row.get("s");
		return sum.stripTrailingZeros().toPlainString();
	}

	/**
	 * Approved loans of the person (jkbxr or receiver) in the given orgs and currencies with rows that still have a
	 * balance; the caller's where clause is applied to the loan head.
	 */
	@Override
	public List<JKBXVO> getJKD(CJKQueryVO q, String where) throws BusinessException {
		StringBuilder cond = new StringBuilder("spzt = 1 and yjye > 0");
		List<Object> params = new ArrayList<>();
		String psn = valid(q.getJkbxr()) ? q.getJkbxr() : q.getReceiver();
		if (valid(psn)) {
			cond.append(" and (jkbxr = ? or receiver = ?)");
			params.add(psn);
			params.add(psn);
		}
		in(cond, params, "pk_org", q.getDwbms());
		if (valid(q.getBzbm())) {
			cond.append(" and bzbm = ?");
			params.add(q.getBzbm());
		} else {
			in(cond, params, "bzbm", q.getBzbms());
		}
		if (valid(q.getPk_jkbx())) {
			cond.append(" and pk_jkbx <> ?");
			params.add(q.getPk_jkbx());
		}
		if (q.getCxrq() != null) {
			cond.append(" and djrq <= ?");
			params.add(q.getCxrq().toString());
		}
		if (!ErmBills.blank(where)) {
			cond.append(" and (").append(where).append(')');
		}
		List<JKBXVO> result = new ArrayList<>();
		for (JKBXHeaderVO head : ErmBills.headers("jk", cond.toString(), params.toArray())) {
			JKBXVO vo = ErmBills.withItems(head);
			List<BXBusItemVO> open = new ArrayList<>();
			for (BXBusItemVO row : vo.getChildrenVO()) {
				if (row.getYjye() != null && row.getYjye().doubleValue() != 0) {
					open.add(row);
				}
			}
			if (!open.isEmpty()) {
				vo.setChildrenVO(open.toArray(new BXBusItemVO[0]));
				result.add(vo);
			}
		}
		return result;
	}

	private static boolean valid(String s) {
		return !ErmBills.blank(s) && !"~".equals(s);
	}

	private static void in(StringBuilder cond, List<Object> params, String column, String[] values) {
		String[] keys = ErmBills.distinct(values);
		if (keys.length > 0) {
			cond.append(" and ").append(column).append(" in (").append(ErmBills.inMarks(keys.length)).append(')');
			for (String k : keys) {
				params.add(k);
			}
		}
	}

	/**
	 * Rule group → items {rule group, condition key, field key, VO class, rule id} of the trade type's rules that
	 * apply to the org (rules without org apply to every org).
	 */
	@Override
	public Map<String, List<String[]>> getCrossRuleCopeByCondition(String pk_tradetypeid, String pk_org, String pk_group) throws BusinessException {
		Map<String, List<String[]>> result = new LinkedHashMap<>();
		List<Map<String, Object>> rows = Db.query("select r.pk_crossrule, r.rulegroup, i.condkey, i.itemkey, i.voclass from er_crossrule r "
				+ "join er_crossrule_item i on i.pk_crossrule = r.pk_crossrule where r.pk_tradetypeid = ? and (r.pk_org = ? or r.pk_org is null) "
				+ "and (r.pk_group = ? or r.pk_group is null) and r.dr = 0 and i.dr = 0 order by r.rulegroup, i.pk_crossrule_item",
				pk_tradetypeid, pk_org, pk_group);
		for (Map<String, Object> row : rows) {
			String group = ErmBills.str(row.get("rulegroup"));
			result.computeIfAbsent(group, k -> new ArrayList<>()).add(new String[] { group, ErmBills.str(row.get("condkey")),
					ErmBills.str(row.get("itemkey")), ErmBills.str(row.get("voclass")), ErmBills.str(row.get("pk_crossrule")) });
		}
		return result;
	}
}
