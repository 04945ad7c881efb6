// Stand-in for the expense module's invoice merge record aggregate.
package nc.vo.erm.invoicemergerecord;

import java.util.Arrays;

import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;

/** A merge record: a head (a row of er_invoice_merge) and the invoices it combines (always an InvoiceMergeRecordDetail[]). */
public class AggInvoiceMergeRecord extends AggregatedValueObject {

	private static final long serialVersionUID = 1L;

	private CircularlyAccessibleValueObject parent;

	private InvoiceMergeRecordDetail[] children;

	@Override
	public CircularlyAccessibleValueObject getParentVO() {
		return parent;
	}

	@Override
	public void setParentVO(CircularlyAccessibleValueObject parent) {
		this.parent = parent;
	}

	@Override
	public InvoiceMergeRecordDetail[] getChildrenVO() {
		return children;
	}

	@Override
	public void setChildrenVO(CircularlyAccessibleValueObject[] children) {
		this.children = children == null ? null
				: Arrays.copyOf(children, children.length, InvoiceMergeRecordDetail[].class);
	}
}
