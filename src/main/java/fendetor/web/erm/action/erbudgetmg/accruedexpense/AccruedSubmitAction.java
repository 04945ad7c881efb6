/*
 * Submits a bill. The request body is parsed as a BillCard whose userjson becomes the
 * RequestParam, and the pagecode in it selects the BillCardOperator that builds the FYYTBillVO.
 * IAccruedService.submit returns either the bill itself or a map holding it under billvo. Either
 * way the bill is turned back into a card and diffed against the submitted card. Budget-alarm
 * exceptions are answered with a card whose userjson carries bugetAlarm, as in the save action.
 */
package fendetor.web.erm.action.erbudgetmg.accruedexpense;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import nc.bs.logging.Logger;
import nc.fendetor.dto.erm.erbudgetmg.accrued.FYYTBillVO;
import nc.fendetor.util.erm.expenseaccount.RequestParam;
import nc.vo.er.exception.BugetAlarmBusinessException;
import nc.vo.erm.accruedexpense.AccruedDetailVO;

import fendetor.framework.core.exception.ExceptionUtils;
import fendetor.framework.core.json.IJson;
import fendetor.framework.core.util.GridCompareUtils;
import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.action.itf.ICommonAction;
import fendetor.framework.web.container.IRequest;
import fendetor.framework.web.json.JsonFactory;
import fendetor.framework.web.ui.pattern.billcard.BillCard;
import fendetor.framework.web.ui.pattern.billcard.BillCardOperator;
import fendetor.pubitf.erm.erbudgetmg.accrued.IAccruedService;

/**
 * 预提单提交功能
 */
public class AccruedSubmitAction implements ICommonAction{
	@SuppressWarnings("unchecked")
	@Override
	public Object doAction(IRequest request) {
		//json转换器（通用）
		IJson json = JsonFactory.create();
		//取保存时的参数
		String read = request.read();
		BillCard billcard = json.fromJson(read, BillCard.class);
		// Unlike the save action, the parameters come from userjson rather than from the whole
		// body, so pagecode must sit inside userjson.
		Map<String, Object> map= json.fromJson(billcard.getUserjson(), Map.class);
		RequestParam param = RequestParam.convertViewToParam(map);
		BillCardOperator oper = new BillCardOperator((String) param.getParameter("pagecode"));

		//组装数据
		FYYTBillVO vo = (FYYTBillVO) oper.toBill(request);
		// 因为 DML 操作是基于主键的
		// 所以新增的时候要清除主键，后台会set新的主键
		AccruedDetailVO[] detailvos = (AccruedDetailVO[]) vo.getChildrenVO();
		if(detailvos != null && detailvos.length > 0){
			for (AccruedDetailVO detailvo : detailvos) {
				if (detailvo.getStatus() == 2){
					detailvo.setPk_accrued_detail(null);
				}
			}
		}
		//调提交方法返回结果数据
		IAccruedService service = ServiceLocator.find(IAccruedService.class);
		try {
			//返回的数据
			Object ret = service.submit(vo, param);
			// In the map case, the diff is stored under bill and the whole map is returned,
			// keeping any other entries the service put in it.
			if(ret instanceof Map<?,?>){
				FYYTBillVO revo = (FYYTBillVO)((Map<?,?>) ret).get("billvo");
				BillCard rocard = oper.toCard(revo);
				((Map<String, Object>) ret).put("bill", GridCompareUtils.compareBillCardGrid(oper.getOriginBillcard(), rocard));
				return ret;
			}
			FYYTBillVO revo = (FYYTBillVO)ret;
			BillCard rocard = oper.toCard(revo);
			// A null card yields a null response rather than an empty card.
			if (rocard == null) {
				return null;
			}
			return GridCompareUtils.compareBillCardGrid(oper.getOriginBillcard(), rocard);
		}catch(Exception e){
			Logger.error(e.getMessage(), e);// 打印错误日志
			if (e instanceof InvocationTargetException) {
				BillCard billcardExt = new BillCard();
				// The alarm is found either as the cause of the target exception or by the class
				// name in the text of e's own cause; other exceptions fall through to
				// wrapException.
				Throwable targetEx = ((InvocationTargetException) e).getTargetException().getCause();
				if (targetEx instanceof BugetAlarmBusinessException) {
					JSONObject retJson = new JSONObject();
					retJson.put("bugetAlarm", targetEx.getMessage());
					billcardExt.setUserjson(retJson.toString());
					return billcardExt;
				} else if(e.getCause()!=null && String.valueOf(e.getCause()).contains("BugetAlarmBusinessException")) {
					JSONObject retJson = new JSONObject();
					retJson.put("bugetAlarm", e.getCause().getMessage());
					billcardExt.setUserjson(retJson.toString());
					return billcardExt;
				}
			}
			// 调用系统方法处理异常信息
			ExceptionUtils.wrapException(e);// 抛出异常
		}
		return null;
	}
}
