// Stand-in for the application server's loan (263X) and reimbursement (264X) bill service.
package fendetor.pubitf.erm.expenseaccount.jkbx;

import java.util.List;
import java.util.Map;
import nc.fendetor.dto.erm.expenseaccount.JKBillVO;
import nc.fendetor.util.erm.expenseaccount.ERMReimResultVO;
import nc.fendetor.util.erm.expenseaccount.RequestParam;
import nc.vo.ep.bx.JKBXVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.SuperVO;

public interface IExpenseaccountService {

	JKBillVO saveJKBX(JKBillVO vo, RequestParam param) throws BusinessException;

	/** Submits the bill; returns {"billvo": the submitted JKBXVO}. */
	Object submitJKBX(JKBXVO vo, RequestParam param) throws BusinessException;

	/** Recalls the submitted bill named by param "openbillid"; returns the recalled bill. */
	Object recallBill(RequestParam param) throws BusinessException;

	JKBXVO viewJKBX(RequestParam param) throws BusinessException;

	Object[] getReimDimList(JKBXVO vo, Map<String, List<SuperVO>> reimDimData) throws BusinessException;

	ERMReimResultVO[] loadReim(JKBXVO vo, String pagecode, String appcode, int row, Map<String, List<SuperVO>> reimDimData, String templateId) throws BusinessException;
}
