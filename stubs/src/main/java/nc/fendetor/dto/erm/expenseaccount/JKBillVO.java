// Stand-in for the expense module's loan bill in card form (head plus one body per table code).
package nc.fendetor.dto.erm.expenseaccount;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import nc.vo.ep.bx.BXBusItemVO;
import nc.vo.ep.bx.BxcontrastVO;
import nc.vo.ep.bx.JKBXHeaderVO;
import nc.vo.ep.bx.JKBXVO;
import nc.vo.ep.bx.JKBusItemVO;
import nc.vo.erm.costshare.CShareDetailVO;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.ISuperVO;
import nc.vo.pub.SuperVO;

/**
 * Card form of a loan bill: the head and, as body rows, the expense rows (JKBusItemVO), the
 * loan-offset rows (BxcontrastVO) and the cost-share rows (CShareDetailVO). It shares the head
 * and row instances with the JKBXVO it comes from or is turned into.
 */
public class JKBillVO extends AggregatedValueObject {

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
	 * (JKBusItemVO[] when there are none), else CircularlyAccessibleValueObject[].
	 */
	@Override
	public CircularlyAccessibleValueObject[] getChildrenVO() {
		Class<?> type = children.isEmpty() ? JKBusItemVO.class : children.get(0).getClass();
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

	/** The card form of a bill (same head and row instances); null for null. */
	public static JKBillVO getJKBillVO(JKBXVO vo) {
		if (vo == null) {
			return null;
		}
		JKBillVO bill = new JKBillVO();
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

	/**
	 * The bill as a JKBXVO, sharing the head and row instances with this card form: the
	 * expense rows become its children, and the offset and cost-share rows its contrast and
	 * share rows (empty arrays when there are none).
	 */
	public JKBXVO toJKVO() {
		JKBXVO vo = new JKBXVO();
		vo.setParentVO(parentVO);
		vo.setChildrenVO((BXBusItemVO[]) getChildren(BXBusItemVO.class));
		vo.setContrastVO((BxcontrastVO[]) getChildren(BxcontrastVO.class));
		vo.setcShareDetailVo((CShareDetailVO[]) getChildren(CShareDetailVO.class));
		return vo;
	}
}
