// Stand-in for the application server's accrued-expense (262X) bill service.
package fendetor.pubitf.erm.erbudgetmg.accrued;

import nc.fendetor.dto.erm.erbudgetmg.accrued.FYYTBillVO;
import nc.fendetor.util.erm.expenseaccount.RequestParam;
import nc.vo.pub.BusinessException;

public interface IAccruedService {

	/** save and submit may fail with any exception (the budget alarm comes wrapped in an InvocationTargetException). */
	FYYTBillVO save(FYYTBillVO vo, RequestParam param) throws Exception;

	/** Submits the bill; returns {"billvo": the submitted FYYTBillVO}. */
	Object submit(FYYTBillVO vo, RequestParam param) throws Exception;

	/** Recalls the submitted bill named by param "openbillid"; returns the recalled bill. */
	Object recall(RequestParam param) throws BusinessException;

	FYYTBillVO view(RequestParam param) throws BusinessException;
}
