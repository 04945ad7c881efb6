// Stand-in for the expense module's expense-claim bill in card form (head plus one body per table code).
package nc.fendetor.dto.erm.expenseaccount;

import nc.vo.ep.bx.BXBusItemVO;
import nc.vo.ep.bx.JKBXHeaderVO;
import nc.vo.ep.bx.JKBXVO;
import nc.vo.pub.CircularlyAccessibleValueObject;
import stubs.vo.CardBillVO;

/**
 * Card form of a expense-claim bill: the head and, as body rows, the expense rows (BXBusItemVO), the
 * loan-offset rows (BxcontrastVO) and the cost-share rows (CShareDetailVO). It shares the head
 * and row instances with the JKBXVO it comes from or is turned into.
 */
public class BXBillVO extends CardBillVO {

	private static final long serialVersionUID = 1L;

	private JKBXHeaderVO parentVO;

	public BXBillVO() {
		super(BXBusItemVO.class);
	}

	@Override
	public JKBXHeaderVO getParentVO() {
		return parentVO;
	}

	@Override
	public void setParentVO(CircularlyAccessibleValueObject parent) {
		this.parentVO = (JKBXHeaderVO) parent;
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
}
