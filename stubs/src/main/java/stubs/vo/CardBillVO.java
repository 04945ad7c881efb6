// Stand-in helper: the body rows kept by the card-form bills (JKBillVO, BXBillVO, FYSQBillVO, FYYTBillVO).
package stubs.vo;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.ISuperVO;
import nc.vo.pub.SuperVO;

/** A bill in card form: a head and, as body rows, rows of any kind in the order added. */
public abstract class CardBillVO extends AggregatedValueObject {

	private static final long serialVersionUID = 1L;

	private final List<SuperVO> children = new ArrayList<>();

	/** The type of the body-row array when there are no rows. */
	private final transient Class<?> rowClass;

	protected CardBillVO(Class<?> rowClass) {
		this.rowClass = rowClass;
	}

	/**
	 * All body rows. The array's type is the rows' class when they all share one class
	 * (the bill's main row class when there are none), else CircularlyAccessibleValueObject[].
	 */
	@Override
	public CircularlyAccessibleValueObject[] getChildrenVO() {
		Class<?> type = children.isEmpty() ? rowClass : children.get(0).getClass();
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
		addAll(rows);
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
		addAll(rows);
	}

	protected void addAll(Object[] rows) {
		if (rows != null) {
			for (Object row : rows) {
				children.add((SuperVO) row);
			}
		}
	}
}
