// Stand-in for the expense module's cost-application bill in card form (head plus one body per table code).
package nc.fendetor.dto.erm.erbudgetmg.fysq;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import nc.vo.erm.matterapp.AggMatterAppVO;
import nc.vo.erm.matterapp.MatterAppVO;
import nc.vo.erm.matterapp.MtAppDetailVO;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.ISuperVO;
import nc.vo.pub.SuperVO;

/** Card form of a cost application: the head (MatterAppVO) and its detail rows (MtAppDetailVO). */
public class FYSQBillVO extends AggregatedValueObject {

	private static final long serialVersionUID = 1L;

	private MatterAppVO parentVO;

	/** Every body row, whatever its kind, in the order added. */
	private final List<SuperVO> children = new ArrayList<>();

	@Override
	public MatterAppVO getParentVO() {
		return parentVO;
	}

	@Override
	public void setParentVO(CircularlyAccessibleValueObject parent) {
		this.parentVO = (MatterAppVO) parent;
	}

	/**
	 * All body rows. The array's type is the rows' class when they all share one class
	 * (MtAppDetailVO[] when there are none), else CircularlyAccessibleValueObject[].
	 */
	@Override
	public CircularlyAccessibleValueObject[] getChildrenVO() {
		Class<?> type = children.isEmpty() ? MtAppDetailVO.class : children.get(0).getClass();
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

	/** The body rows that are instances of the class, in an array of that class. */
	public ISuperVO[] getChildren(Class<?> clazz) {
		List<SuperVO> rows = new ArrayList<>();
		for (SuperVO row : children) {
			if (clazz.isInstance(row)) {
				rows.add(row);
			}
		}
		return rows.toArray((ISuperVO[]) Array.newInstance(clazz, rows.size()));
	}

	/** Replaces the body rows that are instances of the class with the given rows. */
	public void setChildren(Class<?> clazz, ISuperVO[] rows) {
		children.removeIf(clazz::isInstance);
		if (rows != null) {
			for (ISuperVO row : rows) {
				children.add((SuperVO) row);
			}
		}
	}

	/** The card form of a cost application (same head and row instances); null for null. */
	public static FYSQBillVO getFYSQBillVO(AggMatterAppVO vo) {
		if (vo == null) {
			return null;
		}
		FYSQBillVO bill = new FYSQBillVO();
		bill.setParentVO(vo.getParentVO());
		bill.setChildrenVO(vo.getChildrenVO());
		return bill;
	}

	/** The bill as an AggMatterAppVO with the same head and detail-row instances. */
	public AggMatterAppVO toAggMatterAppVO() {
		AggMatterAppVO vo = new AggMatterAppVO();
		vo.setParentVO(parentVO);
		vo.setChildrenVO((MtAppDetailVO[]) getChildren(MtAppDetailVO.class));
		return vo;
	}
}
