// Stand-in for the expense web module's exchange-rate lookup.
package nc.web.pub.erm.utils;

import nc.itf.fi.pub.Currency;
import nc.vo.bd.rate.util.RateReturnObject;
import nc.vo.pub.lang.UFDate;

public final class ExchangeRateUtil {

	private ExchangeRateUtil() {
	}

	/**
	 * The rate from the currency to the org's local currency valid on the date, of the rate type when one is
	 * given (else of any type). Customer and supplier do not change the rate here.
	 */
	public static RateReturnObject queryRateInfos(String pk_customer, String pk_supplier, String pk_org,
			String pk_currtype, String pk_ratetype, UFDate date) {
		String ratetype = pk_ratetype == null || pk_ratetype.isEmpty() ? null : pk_ratetype;
		Currency.Rate rate = Currency.rate(pk_currtype, Currency.getOrgLocalCurrPK(pk_org), ratetype, date);
		return new RateReturnObject(rate.rate, rate.pk_ratetype != null ? rate.pk_ratetype : ratetype, rate.date);
	}
}
