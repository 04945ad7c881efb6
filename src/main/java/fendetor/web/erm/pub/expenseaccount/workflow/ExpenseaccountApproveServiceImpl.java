/*
 * Converts an approval failure on an expense bill into a DataExchangeBean that names which check
 * may be skipped. Before approval the invocation property "NCCFlowParamter" is set to
 * "fromnccapprove"; on failure the same property is overwritten with the error detail. Unlike the
 * other handlers, every exception is unpacked through ExceptionUtils.unmarsh, and both the result
 * and its direct cause are tested.
 */
package fendetor.web.erm.pub.expenseaccount.workflow;

import itf.approvecenter.util.DataExchangeBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nc.bs.framework.common.InvocationInfoProxy;

import fendetor.framework.core.exception.ExceptionUtils;
import fendetor.itf.uap.pf.IApproveBusiHandler;

public class ExpenseaccountApproveServiceImpl implements IApproveBusiHandler {

	public ExpenseaccountApproveServiceImpl() {
	}

	@Override
	public DataExchangeBean checkBeforeApprove(String billtype, String billno, Object billVO)
			throws Exception {
		DataExchangeBean bean = new DataExchangeBean();
		InvocationInfoProxy.getInstance().setProperty("NCCFlowParamter", "fromnccapprove");
		return bean;
	}

	@Override
	public DataExchangeBean handleApproveBusiException(String billtype, String billno,
			Object billVO, Exception e) throws Exception {
		DataExchangeBean bean = new DataExchangeBean();
		// The branches below call methods on targetEx directly, so they rely on unmarsh returning
		// a non-null Throwable.
		Throwable targetEx = ExceptionUtils.unmarsh(e);
		Map<String,String> detail =  new ConcurrentHashMap<>();
		detail.put("html", "<html><body>" + targetEx.getMessage() + "</body></html>");
		detail.put("size", "1800");
		InvocationInfoProxy.getInstance().setProperty("NCCFlowParamter", detail.toString());
		// Branch order decides the skip code: an ErmException whose cause is a budget alarm
		// matches here first and gets "ntbCheck", not "jkCheck".
		if(targetEx instanceof nc.vo.er.exception.BugetAlarmBusinessException || targetEx.getCause() instanceof nc.vo.er.exception.BugetAlarmBusinessException) {
			// budget alarm: let the approval skip the budget check
			bean.setCode("312");
			bean.setDetail(detail);
			bean.setSkipCodes(new String[] { "ntbCheck" });
			bean.setError(targetEx.getMessage());
		}else if(targetEx instanceof nc.vo.er.exception.ErmException || targetEx.getCause() instanceof nc.vo.er.exception.ErmException) {
			bean.setCode("312");
			bean.setDetail(detail);
			bean.setSkipCodes(new String[] { "jkCheck" });
			bean.setError(targetEx.getMessage());
		}else if(targetEx instanceof nc.vo.er.exception.ProjBudgetAlarmBusinessException || targetEx.getCause() instanceof nc.vo.er.exception.ProjBudgetAlarmBusinessException) {
			bean.setCode("312");
			bean.setDetail(detail);
			bean.setSkipCodes(new String[] { "proBudgetCheck" });
			bean.setError(targetEx.getMessage());
		}
		else{
			bean.setCode("313");
			bean.setDetail(detail);
			bean.setSkipCodes(new String[] { "" });
			bean.setError(targetEx.getMessage());
		}
		return bean;
	}
}
