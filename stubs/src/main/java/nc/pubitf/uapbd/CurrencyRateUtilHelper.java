// Stand-in for the base-data currency helper (local currency of an org).
package nc.pubitf.uapbd;

import nc.itf.fi.pub.Currency;

public final class CurrencyRateUtilHelper {

	private static final CurrencyRateUtilHelper INSTANCE = new CurrencyRateUtilHelper();

	private CurrencyRateUtilHelper() {
	}

	public static CurrencyRateUtilHelper getInstance() {
		return INSTANCE;
	}

	/** The local currency of the org (for a group key: the group currency). */
	public String getLocalCurrtypeByOrgID(String pk_org) {
		return Currency.getOrgLocalCurrPK(pk_org);
	}
}
