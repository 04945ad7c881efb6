// Stand-in for the shared-service bill portal's business-class aggregate.
package nc.vo.sscrp.rpbill;

import java.util.Arrays;

import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;

/** A registered bill type (RPBusiclassVO) with its transaction types (always an RPBusiclassBVO[]). */
public class AggRPBusiclassVO extends AggregatedValueObject {

	private static final long serialVersionUID = 1L;

	private RPBusiclassVO parent;

	private RPBusiclassBVO[] children;

	@Override
	public RPBusiclassVO getParentVO() {
		return parent;
	}

	@Override
	public void setParentVO(CircularlyAccessibleValueObject parent) {
		this.parent = (RPBusiclassVO) parent;
	}

	@Override
	public RPBusiclassBVO[] getChildrenVO() {
		return children;
	}

	@Override
	public void setChildrenVO(CircularlyAccessibleValueObject[] children) {
		this.children = children == null ? null
				: Arrays.copyOf(children, children.length, RPBusiclassBVO[].class);
	}
}
