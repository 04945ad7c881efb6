/*
 * Saves a bill sent from the card page. The request body is read once and parsed twice: as a map
 * that becomes the RequestParam, and as a BillCard whose userjson supplies pagecode and appcode. A
 * BillCardOperator built for that page code turns the request into an FYYTBillVO for
 * IAccruedService.save. The saved bill goes back through the same operator into a card, which is
 * translated, and only its differences from the submitted card are returned.
 */
package fendetor.web.erm.action.erbudgetmg.accruedexpense;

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
import fendetor.framework.web.convert.translate.Translator;
import fendetor.framework.web.json.JsonFactory;
import fendetor.framework.web.ui.pattern.billcard.BillCard;
import fendetor.framework.web.ui.pattern.billcard.BillCardOperator;
import fendetor.pubitf.erm.erbudgetmg.accrued.IAccruedService;

import uap.json.JSONObject;

/**
 * 预提单保存功能
 */
public class AccruedSaveAction implements ICommonAction {

	@Override
	public Object doAction(IRequest request) {

		IJson json = JsonFactory.create();
		String read = request.read();
		// The map supplies the request parameters, while the BillCard parsed below is used only
		// for its userjson.
		Map<String, Object> view = json.fromJson(read, Map.class);
		RequestParam param = RequestParam.convertViewToParam(view);
		BillCard billcard = json.fromJson(read, BillCard.class);
		IAccruedService service = ServiceLocator.find(IAccruedService.class);
		Translator translator = new Translator();
		BillCard grid = null;
		String userjson = billcard.getUserjson();
		String pagecode = null;
		JSONObject object = new JSONObject();
		try {
			// The whole conversion runs inside the try, so a userjson that cannot be parsed ends
			// up in the catch block below.
			object = new JSONObject(userjson);
			pagecode = object.getString("pagecode");
			param.setParameter("appcode", object.getString("appcode"));
			param.setParameter("pagecode", object.getString("pagecode"));
			BillCardOperator oper = new BillCardOperator(pagecode);
			FYYTBillVO fyytBillVO = (FYYTBillVO) oper.toBill(request);//组装数据
			// 因为 DML 操作是基于主键的
			// 所以新增的时候要清除主键，后台会set新的主键
			AccruedDetailVO[] detailvos = (AccruedDetailVO[]) fyytBillVO.getChildrenVO();
			// Only rows with status 2 lose their key, so the service assigns them a new one; other
			// rows keep theirs and stay matched to stored rows.
			if(detailvos != null && detailvos.length > 0){
				for (AccruedDetailVO detailvo : detailvos) {
					if (detailvo.getStatus() == 2){
						detailvo.setPk_accrued_detail(null);
					}
				}
			}
			fyytBillVO = service.save(fyytBillVO, param);
			grid = oper.toCard(fyytBillVO);
			if (grid == null) {
				return null;
			}

			grid.setPageid(pagecode);
			translator.translate(grid);

			// The diff against the card the operator read from the request means the client
			// receives only changed values.
			return GridCompareUtils.compareBillCardGrid(oper.getOriginBillcard(), grid);

		}  catch (Exception e) {

			Logger.error(e.getMessage(), e);// 打印错误日志
			// A budget alarm is answered with a card whose userjson holds only bugetAlarm. It is
			// looked for as the cause of the reflective call's target exception, and failing that,
			// by the class name in the text of e's own cause.
			if (e instanceof InvocationTargetException) {
				BillCard billcardExt = new BillCard();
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
