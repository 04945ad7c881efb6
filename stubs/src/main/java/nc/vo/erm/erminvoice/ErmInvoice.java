// Stand-in for the expense module's invoice head value object.
package nc.vo.erm.erminvoice;

import nc.vo.pub.SuperVO;

/** An invoice (table er_invoice): type, code and number, plus recognition details. */
public class ErmInvoice extends SuperVO {

	private static final long serialVersionUID = 1L;

	@Override
	public String getTableName() {
		return "er_invoice";
	}

	@Override
	public String getPKFieldName() {
		return "pk_erminvoice";
	}

	public String getFplxbm() {
		return getString("fplxbm");
	}

	public String getFpdm() {
		return getString("fpdm");
	}

	public String getFphm() {
		return getString("fphm");
	}

	public String getDefitem8() {
		return getString("defitem8");
	}

	public String getDefitem9() {
		return getString("defitem9");
	}
}
