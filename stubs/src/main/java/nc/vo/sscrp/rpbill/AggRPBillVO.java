// Stand-in for the shared-service bill portal's bill aggregate.
package nc.vo.sscrp.rpbill;

import java.util.Arrays;

import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.SuperVO;

/** A bill as the shared-service bill search returns it: one row of the shared bill table, no body. */
public class AggRPBillVO extends AggregatedValueObject {

	private static final long serialVersionUID = 1L;

	private RPBillHeadVO parent;

	private CircularlyAccessibleValueObject[] children;

	@Override
	public RPBillHeadVO getParentVO() {
		return parent;
	}

	@Override
	public void setParentVO(CircularlyAccessibleValueObject parent) {
		this.parent = (RPBillHeadVO) parent;
	}

	@Override
	public CircularlyAccessibleValueObject[] getChildrenVO() {
		return children;
	}

	@Override
	public void setChildrenVO(CircularlyAccessibleValueObject[] children) {
		this.children = children == null ? null : Arrays.copyOf(children, children.length);
	}

	/** A row of the shared bill table ssc_rpbill; busiid is the key of the source bill. */
	public static class RPBillHeadVO extends SuperVO {

		private static final long serialVersionUID = 1L;

		@Override
		public String getTableName() {
			return "ssc_rpbill";
		}

		@Override
		public String getPKFieldName() {
			return "pk_rpbill";
		}
	}
}
