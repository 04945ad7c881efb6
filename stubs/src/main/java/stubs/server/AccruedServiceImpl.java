// Stand-in for the application server's fendetor.pubitf.erm.erbudgetmg.accrued.IAccruedService service.
package stubs.server;

import java.util.HashMap;
import java.util.Map;

import fendetor.pubitf.erm.erbudgetmg.accrued.IAccruedService;
import nc.fendetor.dto.erm.erbudgetmg.accrued.FYYTBillVO;
import nc.fendetor.util.erm.expenseaccount.RequestParam;
import nc.vo.erm.accruedexpense.AggAccruedBillVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.SuperVO;

/** Accrued-expense bills (262X) on er_accrued_bill / er_accrued_detail. */
public class AccruedServiceImpl implements IAccruedService {

	@Override
	public FYYTBillVO save(FYYTBillVO vo, RequestParam param) throws Exception {
		String pk = ErmBills.saveBill(ErmBills.ACCRUED, vo.getParentVO(), vo.getChildrenVO());
		return load(pk);
	}

	@Override
	public Object submit(FYYTBillVO vo, RequestParam param) throws Exception {
		String pk = vo.getParentVO() == null ? null : vo.getParentVO().getPrimaryKey();
		if (ErmBills.blank(pk) || load(pk) == null || changed(vo.getParentVO(), vo.getChildrenVO())) {
			pk = ErmBills.saveBill(ErmBills.ACCRUED, vo.getParentVO(), vo.getChildrenVO());
		}
		ErmBills.submitBill(ErmBills.ACCRUED, pk);
		Map<String, Object> ret = new HashMap<>();
		ret.put("billvo", load(pk));
		return ret;
	}

	static boolean changed(SuperVO head, CircularlyAccessibleValueObject[] children) {
		if (head.getStatus() != 0) {
			return true;
		}
		if (children != null) {
			for (CircularlyAccessibleValueObject c : children) {
				if (c instanceof SuperVO && ((SuperVO) c).getStatus() != 0) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public Object recall(RequestParam param) throws BusinessException {
		String pk = ErmBills.billId(param);
		if (ErmBills.blank(pk)) {
			throw new BusinessException("No bill to recall was given (openbillid).");
		}
		ErmBills.recallBill(ErmBills.ACCRUED, pk);
		return load(pk);
	}

	@Override
	public FYYTBillVO view(RequestParam param) throws BusinessException {
		String pk = ErmBills.billId(param);
		return ErmBills.blank(pk) ? null : load(pk);
	}

	private static FYYTBillVO load(String pk) {
		AggAccruedBillVO[] aggs = ErmBills.accruedByPks(new String[] { pk });
		return aggs.length == 0 ? null : FYYTBillVO.getFYYTBillVO(aggs[0]);
	}
}
