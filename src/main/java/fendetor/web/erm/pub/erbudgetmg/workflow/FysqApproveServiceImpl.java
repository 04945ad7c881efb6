/*
 * Maps approval failures for a bill to a DataExchangeBean and tags the current invocation before
 * approval. The pre-approval hook stores "fromnccapprove" under "NCCFlowParamter"; the failure
 * hook overwrites that same property with the error detail. A result is built only when the
 * failure wraps an InvocationTargetException.
 */
package fendetor.web.erm.pub.erbudgetmg.workflow;

import itf.approvecenter.util.DataExchangeBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nc.bs.framework.common.InvocationInfoProxy;

import fendetor.itf.uap.pf.IApproveBusiHandler;

public class FysqApproveServiceImpl implements IApproveBusiHandler {

	public FysqApproveServiceImpl() {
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
			Object billVO, Exception ex) throws Exception {
		DataExchangeBean bean = new DataExchangeBean();
		// Exceptions without an InvocationTargetException cause fall through to an empty bean, and
		// the property keeps its earlier value.
		if(null != ex.getCause() && ex.getCause() instanceof java.lang.reflect.InvocationTargetException) {
			java.lang.reflect.InvocationTargetException e = (java.lang.reflect.InvocationTargetException) ex.getCause();
			Throwable targetEx = e.getTargetException();
			Map<String,String> detail =  new ConcurrentHashMap<>();
			// A null message is still concatenated, so the body then reads "null".
			detail.put("html", "<html><body>" + targetEx.getMessage() + "</body></html>");
			detail.put("size", "1800");
			// The map's toString form, not the map, is stored in the invocation context.
			InvocationInfoProxy.getInstance().setProperty("NCCFlowParamter", detail.toString());
			if(targetEx instanceof nc.vo.er.exception.BugetAlarmBusinessException) {
				// budget alarm: let the approval skip the budget check
				bean.setCode("312");
				bean.setDetail(detail);
				bean.setSkipCodes(new String[] { "ntbCheck" });
				bean.setError(targetEx.getMessage());
			}else{
				// Any non-alarm target exception gets code 313 with a single empty skip code.
				bean.setCode("313");
				bean.setDetail(detail);
				bean.setSkipCodes(new String[] { "" });
				bean.setError(targetEx.getMessage());
			}
		}
		return bean;
	}
}
