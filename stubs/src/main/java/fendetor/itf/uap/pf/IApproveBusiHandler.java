// Stand-in for the approval centre's business handler interface.
package fendetor.itf.uap.pf;

import itf.approvecenter.util.DataExchangeBean;

public interface IApproveBusiHandler {

	DataExchangeBean checkBeforeApprove(String billtype, String billno, Object billVO) throws Exception;

	DataExchangeBean handleApproveBusiException(String billtype, String billno, Object billVO, Exception ex)
			throws Exception;
}
