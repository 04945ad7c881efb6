// Stand-in for the expense module's accrual bill (head plus detail rows).
package nc.vo.erm.accruedexpense;

import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;

public class AggAccruedBillVO extends AggregatedValueObject {

	private static final long serialVersionUID = 1L;

	private AccruedVO parentVO;

	private AccruedDetailVO[] childrenVO;

	@Override
	public AccruedVO getParentVO() {
		return parentVO;
	}

	@Override
	public void setParentVO(CircularlyAccessibleValueObject parent) {
		this.parentVO = (AccruedVO) parent;
	}

	@Override
	public AccruedDetailVO[] getChildrenVO() {
		return childrenVO;
	}

	@Override
	public void setChildrenVO(CircularlyAccessibleValueObject[] children) {
		if (children == null || children instanceof AccruedDetailVO[]) {
			this.childrenVO = (AccruedDetailVO[]) children;
		} else {
			AccruedDetailVO[] rows = new AccruedDetailVO[children.length];
			for (int i = 0; i < children.length; i++) {
				rows[i] = (AccruedDetailVO) children[i];
			}
			this.childrenVO = rows;
		}
	}
}
