// Stand-in for the expense module's bill calculation helper (exchange rates of a bill).
package nc.vo.er.util;

import nc.itf.fi.pub.Currency;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;

public final class ErmBillCalUtil {

	private ErmBillCalUtil() {
	}

	/**
	 * The rates of the bill currency on the date: {to the org's local currency, to the group currency, to the
	 * global currency}.
	 */
	public static UFDouble[] getRate(String pk_currtype, String pk_org, String pk_group, UFDate date) {
		return new UFDouble[] {
				Currency.rate(pk_currtype, Currency.getOrgLocalCurrPK(pk_org), null, date).rate,
				Currency.rate(pk_currtype, Currency.getGroupCurrpk(pk_group), null, date).rate,
				Currency.rate(pk_currtype, Currency.getGlobalCurrPk(null), null, date).rate };
	}
}
