// Stand-in for the expense module's cost-application bill in card form (head plus one body per table code).
package nc.fendetor.dto.erm.erbudgetmg.fysq;

import nc.vo.erm.matterapp.AggMatterAppVO;
import nc.vo.erm.matterapp.MatterAppVO;
import nc.vo.erm.matterapp.MtAppDetailVO;
import nc.vo.pub.CircularlyAccessibleValueObject;
import stubs.vo.CardBillVO;

/** Card form of a cost application: the head (MatterAppVO) and its detail rows (MtAppDetailVO). */
public class FYSQBillVO extends CardBillVO {

	private static final long serialVersionUID = 1L;

	private MatterAppVO parentVO;

	public FYSQBillVO() {
		super(MtAppDetailVO.class);
	}

	@Override
	public MatterAppVO getParentVO() {
		return parentVO;
	}

	@Override
	public void setParentVO(CircularlyAccessibleValueObject parent) {
		this.parentVO = (MatterAppVO) parent;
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
