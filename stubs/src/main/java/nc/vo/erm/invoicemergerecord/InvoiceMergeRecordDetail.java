// Stand-in for the expense module's invoice merge record line value object.
package nc.vo.erm.invoicemergerecord;

import nc.vo.pub.SuperVO;

/** One invoice combined by a merge record (table er_invoice_merge_b). */
public class InvoiceMergeRecordDetail extends SuperVO {

	private static final long serialVersionUID = 1L;

	@Override
	public String getTableName() {
		return "er_invoice_merge_b";
	}

	@Override
	public String getPKFieldName() {
		return "pk_invoice_merge_b";
	}

	public String getPk_erminvoice() {
		return getString("pk_erminvoice");
	}
}
