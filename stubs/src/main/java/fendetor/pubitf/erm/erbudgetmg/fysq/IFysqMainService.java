// Stand-in for the application server's expense-application (261X) bill service.
package fendetor.pubitf.erm.erbudgetmg.fysq;

import java.util.List;
import java.util.Map;
import nc.fendetor.dto.erm.erbudgetmg.fysq.FYSQBillVO;
import nc.fendetor.util.erm.expenseaccount.ERMReimResultVO;
import nc.fendetor.util.erm.expenseaccount.RequestParam;
import nc.vo.ep.bx.BXHeaderVO;
import nc.vo.pub.BusinessException;

public interface IFysqMainService {

	FYSQBillVO viewBill(RequestParam param) throws BusinessException;

	/** Submits the bill; returns {"billvo": the submitted FYSQBillVO}. */
	Object submitFYSQ(FYSQBillVO vo, RequestParam param) throws BusinessException;

	/** Recalls the submitted bill named by param "openbillid"; returns the recalled bill. */
	Object recallFYSQ(RequestParam param) throws BusinessException;

	/** Loan and reimbursement heads that were pulled from the application. */
	BXHeaderVO[] linkQueryJKBX(String pk_tradetype, String pk_mtapp_bill) throws BusinessException;

	Object[] getReimDimListNew(FYSQBillVO vo) throws BusinessException;

	String getReimDimList(FYSQBillVO vo) throws BusinessException;

	ERMReimResultVO[] loadReim(FYSQBillVO vo, String pagecode, String appcode, int row, String templateId) throws BusinessException;

	List<Map<String, Object>> linkQueryYS(String pk_tradetype, String pk_bill) throws BusinessException;

	List<List<Map<String, Object>>> linkQueryPZ(String pk_tradetype, String pk_bill) throws BusinessException;
}
