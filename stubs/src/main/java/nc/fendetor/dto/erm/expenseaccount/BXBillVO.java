// Stand-in for the expense module's expense-claim bill in card form (head plus one body per table code).
package nc.fendetor.dto.erm.expenseaccount;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import nc.vo.ep.bx.BXBusItemVO;
import nc.vo.ep.bx.JKBXHeaderVO;
import nc.vo.ep.bx.JKBXVO;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.SuperVO;

/**
 * Card form of a expense-claim bill: the head and, as body rows, the expense rows (BXBusItemVO), the
 * loan-offset rows (BxcontrastVO) and the cost-share rows (CShareDetailVO). It shares the head
 * and row instances with the JKBXVO it comes from or is turned into.
 */
public class BXBillVO extends AggregatedValueObject {

	private static final long serialVersionUID = 1L;

	private JKBXHeaderVO parentVO;

	/** Every body row, whatever its kind, in the order added. */
	private final List<SuperVO> children = new ArrayList<>();

	@Override
	public JKBXHeaderVO getParentVO() {
		return parentVO;
	}

	@Override
	public void setParentVO(CircularlyAccessibleValueObject parent) {
		this.parentVO = (JKBXHeaderVO) parent;
	}

	/**
	 * All body rows. The array's type is the rows' class when they all share one class
	 * (BXBusItemVO[] when there are none), else CircularlyAccessibleValueObject[].
	 */
	@Override
	public CircularlyAccessibleValueObject[] getChildrenVO() {
		Class<?> type = children.isEmpty() ? BXBusItemVO.class : children.get(0).getClass();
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

	/** The card form of a bill (same head and row instances); null for null. */
	public static BXBillVO getBXBillVO(JKBXVO vo) {
		if (vo == null) {
			return null;
		}
		BXBillVO bill = new BXBillVO();
		bill.setParentVO(vo.getParentVO());
		bill.addAll(vo.getChildrenVO());
		bill.addAll(vo.getContrastVO());
		bill.addAll(vo.getcShareDetailVo());
		return bill;
	}

	private void addAll(SuperVO[] rows) {
		if (rows != null) {
			for (SuperVO row : rows) {
				children.add(row);
			}
		}
	}
}
