/*
 * Turns approval-time failures for a bill into a DataExchangeBean, and tags the current invocation
 * before approval starts. Both hooks write the same "NCCFlowParamter" property through
 * InvocationInfoProxy, so a failure replaces the "fromnccapprove" value that checkBeforeApprove
 * set.
 */
package fendetor.web.erm.pub.erbudgetmg.accrued.workflow;

import itf.approvecenter.util.DataExchangeBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nc.bs.framework.common.InvocationInfoProxy;

import fendetor.itf.uap.pf.IApproveBusiHandler;

public class AccruedApproveServiceImpl implements IApproveBusiHandler {

	public AccruedApproveServiceImpl() {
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
		// Only an InvocationTargetException cause is unpacked; any other exception returns an
		// empty bean and leaves the property unchanged.
		if(null != ex.getCause() && ex.getCause() instanceof java.lang.reflect.InvocationTargetException) {
			java.lang.reflect.InvocationTargetException e = (java.lang.reflect.InvocationTargetException) ex.getCause();
			Throwable targetEx = e.getTargetException();
			Map<String,String> detail =  new ConcurrentHashMap<>();
			detail.put("html", "<html><body>" + targetEx.getMessage() + "</body></html>");
			detail.put("size", "1800");
			InvocationInfoProxy.getInstance().setProperty("NCCFlowParamter", detail.toString());
			// A budget alarm gets code 312 with "ntbCheck" as the code to skip; every other target
			// exception gets 313 with one empty skip code.
			if(targetEx instanceof nc.vo.er.exception.BugetAlarmBusinessException) {
				bean.setCode("312");
				bean.setDetail(detail);
				bean.setSkipCodes(new String[] { "ntbCheck" });
				bean.setError(targetEx.getMessage());
			}else{
				bean.setCode("313");
				bean.setDetail(detail);
				bean.setSkipCodes(new String[] { "" });
				bean.setError(targetEx.getMessage());
			}
		}
		return bean;
	}
}
