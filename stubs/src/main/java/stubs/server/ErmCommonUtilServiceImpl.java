// Stand-in for the application server's nc.fendetor.pubitf.erm.pub.IErmCommonUtilService service.
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.bs.crossrule.external.CrossRuleParamContext;
import nc.fendetor.pubitf.erm.pub.IErmCommonUtilService;
import nc.vo.pub.BusinessException;
import nc.vo.pub.billtype.BilltypeVO;

/** Currency digits and local currencies from the currency tables, bill types, and the allowed values of cross rules. */
public class ErmCommonUtilServiceImpl implements IErmCommonUtilService {

	@Override
	public String getOrgLocalCurrPK(String pk_org) throws BusinessException {
		return ErmBills.orgLocalCurr(pk_org);
	}

	@Override
	public String getGroupCurrpk(String pk_group) throws BusinessException {
		return ErmBills.groupCurr(pk_group);
	}

	@Override
	public String getGlobalCurrPk(String pk_org) throws BusinessException {
		return ErmBills.globalCurr();
	}

	@Override
	public int[] getCurrDigitAndRoundtype(String pk_currtype) throws BusinessException {
		return ErmBills.currDigitAndRound(pk_currtype);
	}

	@Override
	public int getCurrDigit(String pk_currtype) {
		return ErmBills.currDigit(pk_currtype);
	}

	@Override
	public int getRateDigit(String pk_org, String pk_currtype, String orgLocalCurr) throws BusinessException {
		return rateDigit(pk_currtype, ErmBills.blank(orgLocalCurr) ? ErmBills.orgLocalCurr(pk_org) : orgLocalCurr);
	}

	@Override
	public int getGroupRateDigit(String pk_org, String pk_group, String pk_currtype) throws BusinessException {
		return rateDigit(pk_currtype, ErmBills.groupCurr(pk_group));
	}

	@Override
	public int getGlobalRateDigit(String pk_org, String pk_currtype) throws BusinessException {
		return rateDigit(pk_currtype, ErmBills.globalCurr());
	}

	/** Digits of the rate rows between the two currencies (either direction); the widest rate digits for one currency. */
	private static int rateDigit(String from, String to) {
		List<Map<String, Object>> rows;
		if (ErmBills.blank(from) || ErmBills.blank(to) || from.equals(to)) {
			rows = Db.query("select max(ratedigit) d from bd_currrate where dr = 0 and (pk_currtype = ? or oppcurrtype = ?)", from, from);
		} else {
			rows = Db.query("select max(ratedigit) d from bd_currrate where dr = 0 and ((pk_currtype = ? and oppcurrtype = ?) "
					+ "or (pk_currtype = ? and oppcurrtype = ?))", from, to, to, from);
		}
		Map<String, Object> row = ErmBills.first(rows);
		return row == null || row.get("d") == null ? ErmBills.currDigit(from) : ((Number) row.get("d")).intValue();
	}

	@Override
	public BilltypeVO getBillTypeInfo(String code, String pk_group) throws BusinessException {
		List<BilltypeVO> list = Db.queryVOs(BilltypeVO.class, "pk_billtypecode = ? and (pk_group = ? or pk_group is null) and dr = 0 "
				+ "order by case when pk_group is null then 1 else 0 end", code, pk_group);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Values of the rule's key (ctx.getKey()) in the rule's allowed combinations that match every given condition
	 * (other key → values). Null when the rule allows every value of the key (no line names it).
	 */
	@Override
	public String[] getFilterValue(CrossRuleParamContext ctx) throws BusinessException {
		List<Map<String, Object>> lines = Db.query("select lineno, condkey, condvalue from er_crossrule_line where pk_crossrule = ? and dr = 0 order by lineno",
				ctx.getRuleId());
		Set<Integer> linenos = new LinkedHashSet<>();
		for (Map<String, Object> l : lines) {
			linenos.add(((Number) l.get("lineno")).intValue());
		}
		Set<String> allowed = new LinkedHashSet<>();
		boolean keyUsed = false;
		for (Integer n : linenos) {
			String value = null;
			boolean matches = true;
			Map<String, String> line = new java.util.HashMap<>();
			for (Map<String, Object> l : lines) {
				if (((Number) l.get("lineno")).intValue() == n) {
					line.put(ErmBills.str(l.get("condkey")), ErmBills.str(l.get("condvalue")));
				}
			}
			value = line.get(ctx.getKey());
			if (value == null) {
				continue;
			}
			keyUsed = true;
			if (ctx.getValues() != null) {
				for (Map.Entry<String, String[]> c : ctx.getValues().entrySet()) {
					String v = line.get(c.getKey());
					if (v == null || c.getValue() == null) {
						continue;
					}
					boolean any = false;
					for (String given : c.getValue()) {
						any |= v.equals(given);
					}
					matches &= any;
				}
			}
			if (matches) {
				allowed.add(value);
			}
		}
		if (!keyUsed) {
			return null;
		}
		List<String> result = new ArrayList<>(allowed);
		return allowed.isEmpty() ? new String[] { "" } : result.toArray(new String[0]);
	}
}
