// Stand-in for the expense web module's tax calculation helper.
package fendetor.web.util.erm.expenseaccount;

import nc.bs.er.exp.ctrl.ERMTaxCalVO;
import nc.itf.fi.pub.Currency;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;

/**
 * Splits an amount into tax (tax_amount), amount without tax (tni_amount) and amount with tax (vat_amount), in the
 * original currency and, with the rates {org, group, global}, in the org, group and global currencies.
 */
public final class ERMTaxUtil {

	/** Digits of a tax rate (a percentage). */
	public static final int TAX_RATE_DIGIT = 2;

	/** Calculation type: the tax amount decides (the other amounts follow from it). */
	public static final int CAL_TYPE_FROM_SE = 1;

	private static final int HALF_UP = 4;
	private static final UFDouble HUNDRED = new UFDouble(100);

	private ERMTaxUtil() {
	}

	/**
	 * With a tax rate (percent): the amount with tax is hsybje (else ybje); the amount without tax is it divided by
	 * (1 + rate/100), the tax the difference. digits = {original, org, group, global}.
	 */
	public static ERMTaxCalVO getTaxData(String pk_group, String pk_org, UFDate date, String pk_currtype, UFDouble ybje,
			UFDouble hsybje, int taxtype, UFDouble taxRate, UFDouble[] rates, int[] digits, int calType)
			throws BusinessException {
		UFDouble vat = hsybje != null ? hsybje : ybje;
		if (vat == null) {
			vat = UFDouble.ZERO_DBL;
		}
		UFDouble rate = taxRate == null ? UFDouble.ZERO_DBL : taxRate;
		UFDouble tni = vat.div(UFDouble.ONE_DBL.add(rate.div(HUNDRED))).setScale(digits[0], HALF_UP);
		UFDouble tax = vat.sub(tni);
		return result(vat.setScale(digits[0], HALF_UP), tni, tax, rates, digits);
	}

	/**
	 * Without a tax rate: the given amounts are completed from one another (the tax decides: without tax = with tax
	 * minus tax, or with tax = without tax plus tax). The digits come from the currencies.
	 */
	public static ERMTaxCalVO getTaxDataNoTaxRate(String pk_group, String pk_org, UFDate date, String pk_currtype,
			UFDouble hsybje, UFDouble wsybje, UFDouble ybse, UFDouble[] rates, int calType) throws BusinessException {
		UFDouble tax = ybse;
		UFDouble vat = hsybje;
		UFDouble tni = wsybje;
		if (tax == null) {
			tax = vat != null && tni != null ? vat.sub(tni) : UFDouble.ZERO_DBL;
		}
		if (vat != null) {
			tni = vat.sub(tax);
		} else if (tni != null) {
			vat = tni.add(tax);
		} else {
			vat = tax;
			tni = UFDouble.ZERO_DBL;
		}
		int[] digits = new int[] { Currency.getCurrDigit(pk_currtype),
				Currency.getCurrDigit(Currency.getOrgLocalCurrPK(pk_org)),
				Currency.getCurrDigit(Currency.getGroupCurrpk(pk_group)),
				Currency.getCurrDigit(Currency.getGlobalCurrPk(null)) };
		return result(vat, tni, tax, rates, digits);
	}

	private static ERMTaxCalVO result(UFDouble vat, UFDouble tni, UFDouble tax, UFDouble[] rates, int[] digits) {
		ERMTaxCalVO vo = new ERMTaxCalVO();
		String[] prefix = { "", "org", "group", "global" };
		for (int i = 0; i < prefix.length; i++) {
			UFDouble r = i == 0 ? UFDouble.ONE_DBL : rates == null || rates.length < i ? null : rates[i - 1];
			if (r == null) {
				continue;
			}
			int d = digits[i];
			vo.setAttributeValue(prefix[i] + "tax_amount", tax.multiply(r).setScale(d, HALF_UP));
			vo.setAttributeValue(prefix[i] + "tni_amount", tni.multiply(r).setScale(d, HALF_UP));
			vo.setAttributeValue(prefix[i] + "vat_amount", vat.multiply(r).setScale(d, HALF_UP));
		}
		return vo;
	}
}
