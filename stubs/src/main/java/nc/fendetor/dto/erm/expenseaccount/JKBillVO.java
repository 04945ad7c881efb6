// Stand-in for the expense module's loan bill in card form (head plus one body per table code).
package nc.fendetor.dto.erm.expenseaccount;

import nc.vo.ep.bx.BXBusItemVO;
import nc.vo.ep.bx.BxcontrastVO;
import nc.vo.ep.bx.JKBXHeaderVO;
import nc.vo.ep.bx.JKBXVO;
import nc.vo.ep.bx.JKBusItemVO;
import nc.vo.erm.costshare.CShareDetailVO;
import nc.vo.pub.CircularlyAccessibleValueObject;
import stubs.vo.CardBillVO;

/**
 * Card form of a loan bill: the head and, as body rows, the expense rows (JKBusItemVO), the
 * loan-offset rows (BxcontrastVO) and the cost-share rows (CShareDetailVO). It shares the head
 * and row instances with the JKBXVO it comes from or is turned into.
 */
public class JKBillVO extends CardBillVO {

	private static final long serialVersionUID = 1L;

	private JKBXHeaderVO parentVO;

	public JKBillVO() {
		super(JKBusItemVO.class);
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
