// Stand-in for the expense module's invoice line value object.
package nc.vo.erm.erminvoice;

import nc.vo.pub.SuperVO;

/** A line of an invoice (table er_invoice_b), pointing at its head through pk_erminvoice. */
public class ErmInvoiceBody extends SuperVO {

	private static final long serialVersionUID = 1L;

	@Override
	public String getTableName() {
		return "er_invoice_b";
	}

	@Override
	public String getPKFieldName() {
		return "pk_erminvoice_b";
	}

	public void setPk_erminvoice(String pk_erminvoice) {
		setAttributeValue("pk_erminvoice", pk_erminvoice);
	}
}
