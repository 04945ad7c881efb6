// Stand-in for the expense module's accrual bill in card form.
package nc.fendetor.dto.erm.erbudgetmg.accrued;

import nc.vo.erm.accruedexpense.AccruedDetailVO;
import nc.vo.erm.accruedexpense.AccruedVO;
import nc.vo.erm.accruedexpense.AggAccruedBillVO;
import nc.vo.pub.CircularlyAccessibleValueObject;
import stubs.vo.CardBillVO;

/** Card form of an accrual bill: the head (AccruedVO) and its detail rows (AccruedDetailVO). */
public class FYYTBillVO extends CardBillVO {

	private static final long serialVersionUID = 1L;

	private AccruedVO parentVO;

	public FYYTBillVO() {
		super(AccruedDetailVO.class);
	}

	@Override
	public AccruedVO getParentVO() {
		return parentVO;
	}

	@Override
	public void setParentVO(CircularlyAccessibleValueObject parent) {
		this.parentVO = (AccruedVO) parent;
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
