// Stand-in for the expense module's invoice aggregate (head plus lines).
package nc.vo.erm.erminvoice;

import java.util.Arrays;

import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;

/** An invoice: an ErmInvoice head and its ErmInvoiceBody lines (the array is always an ErmInvoiceBody[]). */
public class AggErmInvoice extends AggregatedValueObject {

	private static final long serialVersionUID = 1L;

	private ErmInvoice parent;

	private ErmInvoiceBody[] children;

	@Override
	public ErmInvoice getParentVO() {
		return parent;
	}

	@Override
	public void setParentVO(CircularlyAccessibleValueObject parent) {
		this.parent = (ErmInvoice) parent;
	}

	@Override
	public ErmInvoiceBody[] getChildrenVO() {
		return children;
	}

	@Override
	public void setChildrenVO(CircularlyAccessibleValueObject[] children) {
		this.children = children == null ? null
				: Arrays.copyOf(children, children.length, ErmInvoiceBody[].class);
	}
}
