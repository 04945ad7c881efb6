// Stand-in for the accrued-expense module's data helper (rounds a bill to its currencies' digits).
package nc.fendetor.util.erm.erbudgetmg.accrued;

import nc.itf.fi.pub.Currency;
import nc.vo.erm.accruedexpense.AggAccruedBillVO;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.lang.UFDouble;

public final class FYYTDataTableUtil {

	private static final int HALF_UP = 4;

	private FYYTDataTableUtil() {
	}

	/**
	 * Rounds every decimal attribute of the head and the rows: org_/group_/global_currinfo to the digits of the
	 * rate to the org/group/global currency, org_*, group_* and global_* amounts to the digits of those currencies,
	 * the other amounts to the bill currency's (pk_currtype of the head, or of the row when it has one).
	 */
	public static void dealVODigit(AggAccruedBillVO aggvo) {
		if (aggvo == null || aggvo.getParentVO() == null) {
			return;
		}
		CircularlyAccessibleValueObject head = aggvo.getParentVO();
		String pk_org = str(head.getAttributeValue("pk_org"));
		String pk_group = str(head.getAttributeValue("pk_group"));
		String curr = str(head.getAttributeValue("pk_currtype"));
		round(head, curr, pk_org, pk_group);
		CircularlyAccessibleValueObject[] rows = aggvo.getChildrenVO();
		if (rows != null) {
			for (CircularlyAccessibleValueObject row : rows) {
				String rowCurr = str(row.getAttributeValue("pk_currtype"));
				round(row, rowCurr != null ? rowCurr : curr, pk_org, pk_group);
			}
		}
	}

	private static void round(CircularlyAccessibleValueObject vo, String curr, String pk_org, String pk_group) {
		if (curr == null || pk_org == null) {
			return;
		}
		String orgCurr = Currency.getOrgLocalCurrPK(pk_org);
		String groupCurr = Currency.getGroupCurrpk(pk_group);
		String globalCurr = Currency.getGlobalCurrPk(null);
		for (String name : vo.getAttributeNames()) {
			Object value = vo.getAttributeValue(name);
			if (!(value instanceof UFDouble)) {
				continue;
			}
			int[] digit;
			if ("org_currinfo".equals(name)) {
				digit = new int[] { Currency.getRateDigit(pk_org, curr, orgCurr), HALF_UP };
			} else if ("group_currinfo".equals(name)) {
				digit = new int[] { Currency.getGroupRateDigit(pk_org, pk_group, curr), HALF_UP };
			} else if ("global_currinfo".equals(name)) {
				digit = new int[] { Currency.getGlobalRateDigit(pk_org, curr), HALF_UP };
			} else if (name.startsWith("org_")) {
				digit = digits(orgCurr);
			} else if (name.startsWith("group_")) {
				digit = digits(groupCurr);
			} else if (name.startsWith("global_")) {
				digit = digits(globalCurr);
			} else {
				digit = digits(curr);
			}
			if (digit != null) {
				vo.setAttributeValue(name, ((UFDouble) value).setScale(digit[0], digit[1]));
			}
		}
	}

	private static int[] digits(String curr) {
		return curr == null ? null : Currency.getCurrDigitAndRoundtype(curr);
	}

	private static String str(Object v) {
		return v == null || v.toString().isEmpty() ? null : v.toString();
	}
}
