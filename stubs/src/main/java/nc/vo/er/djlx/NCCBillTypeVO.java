// Stand-in for the web tier's transaction-type aggregate (settings head, no body).
package nc.vo.er.djlx;

import java.util.Arrays;

import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;

/** The card of one transaction type's settings: an NCCDjLXVO head and no body rows. */
public class NCCBillTypeVO extends AggregatedValueObject {

	private static final long serialVersionUID = 1L;

	private NCCDjLXVO parent;

	private CircularlyAccessibleValueObject[] children;

	@Override
	public NCCDjLXVO getParentVO() {
		return parent;
	}

	@Override
	public void setParentVO(CircularlyAccessibleValueObject parent) {
		this.parent = (NCCDjLXVO) parent;
	}

	@Override
	public CircularlyAccessibleValueObject[] getChildrenVO() {
		return children;
	}

	@Override
	public void setChildrenVO(CircularlyAccessibleValueObject[] children) {
		this.children = children == null ? null : Arrays.copyOf(children, children.length);
	}
}
