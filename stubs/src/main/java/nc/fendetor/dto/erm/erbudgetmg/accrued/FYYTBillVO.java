// Stand-in for the expense module's accrual bill in card form.
package nc.fendetor.dto.erm.erbudgetmg.accrued;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import nc.vo.erm.accruedexpense.AccruedDetailVO;
import nc.vo.erm.accruedexpense.AccruedVO;
import nc.vo.erm.accruedexpense.AggAccruedBillVO;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.SuperVO;

/** Card form of an accrual bill: the head (AccruedVO) and its detail rows (AccruedDetailVO). */
public class FYYTBillVO extends AggregatedValueObject {

	private static final long serialVersionUID = 1L;

	private AccruedVO parentVO;

	/** Every body row, whatever its kind, in the order added. */
	private final List<SuperVO> children = new ArrayList<>();

	@Override
	public AccruedVO getParentVO() {
		return parentVO;
	}

	@Override
	public void setParentVO(CircularlyAccessibleValueObject parent) {
		this.parentVO = (AccruedVO) parent;
	}

	/**
	 * All body rows. The array's type is the rows' class when they all share one class
	 * (AccruedDetailVO[] when there are none), else CircularlyAccessibleValueObject[].
	 */
	@Override
	public CircularlyAccessibleValueObject[] getChildrenVO() {
		Class<?> type = children.isEmpty() ? AccruedDetailVO.class : children.get(0).getClass();
		for (SuperVO row : children) {
			if (row.getClass() != type) {
				type = CircularlyAccessibleValueObject.class;
			}
		}
		return children.toArray((CircularlyAccessibleValueObject[]) Array.newInstance(type, children.size()));
	}

	/** Replaces all body rows (rows of any kind; null clears them). */
	@Override
	public void setChildrenVO(CircularlyAccessibleValueObject[] rows) {
		children.clear();
		if (rows != null) {
			for (CircularlyAccessibleValueObject row : rows) {
				children.add((SuperVO) row);
			}
		}
	}

	/** The card form of an accrual bill (same head and row instances); null for null. */
	public static FYYTBillVO getFYYTBillVO(AggAccruedBillVO vo) {
		if (vo == null) {
			return null;
		}
		FYYTBillVO bill = new FYYTBillVO();
		bill.setParentVO(vo.getParentVO());
		bill.setChildrenVO(vo.getChildrenVO());
		return bill;
	}
}
