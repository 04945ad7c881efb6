// Stand-in for the expense module's tax calculation result.
package nc.bs.er.exp.ctrl;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDouble;

/**
 * Tax amounts of one row in the original, organisation, group and global currencies: tax
 * (tax_amount), amount without tax (tni_amount) and amount with tax (vat_amount), kept under the
 * attribute names of the bill rows.
 */
public class ERMTaxCalVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	public UFDouble getTax_amount() {
		return getUFDouble("tax_amount");
	}

	public UFDouble getOrgtax_amount() {
		return getUFDouble("orgtax_amount");
	}

	public UFDouble getGrouptax_amount() {
		return getUFDouble("grouptax_amount");
	}

	public UFDouble getGlobaltax_amount() {
		return getUFDouble("globaltax_amount");
	}

	public UFDouble getTni_amount() {
		return getUFDouble("tni_amount");
	}

	public UFDouble getOrgtni_amount() {
		return getUFDouble("orgtni_amount");
	}

	public UFDouble getGrouptni_amount() {
		return getUFDouble("grouptni_amount");
	}

	public UFDouble getGlobaltni_amount() {
		return getUFDouble("globaltni_amount");
	}

	public UFDouble getVat_amount() {
		return getUFDouble("vat_amount");
	}

	public UFDouble getOrgvat_amount() {
		return getUFDouble("orgvat_amount");
	}

	public UFDouble getGroupvat_amount() {
		return getUFDouble("groupvat_amount");
	}

	public UFDouble getGlobalvat_amount() {
		return getUFDouble("globalvat_amount");
	}
}
