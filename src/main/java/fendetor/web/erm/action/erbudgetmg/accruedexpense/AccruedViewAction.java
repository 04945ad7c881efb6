/*
 * Loads one bill through IAccruedService.view using the request parameters and returns it as an
 * ExtBillCard for display, or null when nothing is found. After conversion, the card gets the page
 * code, is translated and has its head and body scales adjusted by FYYTDataChangeLogic. Its
 * userjson then carries the group's NC004 parameter as RATECONTORL and the local currency of the
 * head pk_org as ZZBWB.
 */
package fendetor.web.erm.action.erbudgetmg.accruedexpense;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.logging.Logger;
import nc.fendetor.dto.erm.erbudgetmg.accrued.FYYTBillVO;
import nc.fendetor.util.erm.expenseaccount.Func;
import nc.fendetor.util.erm.expenseaccount.RequestParam;
import nc.pubitf.para.SysInitQueryForNcc;
import nc.pubitf.uapbd.CurrencyRateUtilHelper;

import fendetor.framework.core.exception.ExceptionUtils;
import fendetor.framework.core.json.IJson;
import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.action.itf.ICommonAction;
import fendetor.framework.web.container.IRequest;
import fendetor.framework.web.convert.pattern.ExtBillCardConvertor;
import fendetor.framework.web.convert.translate.Translator;
import fendetor.framework.web.json.JsonFactory;
import fendetor.framework.web.ui.pattern.extbillcard.ExtBillCard;
import fendetor.pubitf.erm.erbudgetmg.accrued.IAccruedService;
import fendetor.web.erm.util.erbudgetmg.accrued.FYYTBillDataUtill;
import fendetor.web.erm.util.erbudgetmg.accrued.FYYTDataChangeLogic;
import fendetor.web.erm.util.expenseaccount.ERMDataTableUtil;

/**
 * 预提单查询服务
 */

public class AccruedViewAction implements ICommonAction {

	@Override
	public Object doAction(IRequest request) {

		IJson json = JsonFactory.create();
		String read = request.read();//获取前台传递的信息
		Map<String, Object> view= json.fromJson(read, Map.class);//使用工具类取出前台传递的参数
		RequestParam param = RequestParam.convertViewToParam(view);//将参数转换成请求参数对象
		String pagecode = (String) param.getParameter("pagecode");//获取参数中的页面编码
		ExtBillCardConvertor convertor = new ExtBillCardConvertor();
		FYYTBillVO fyytBillVO = null;
		IAccruedService service = ServiceLocator.find(IAccruedService.class);
		Translator translator = new Translator();
		ExtBillCard grid = null;

		try {
			//查询
			fyytBillVO =  service.view(param);//获取信息实体
			if (null == fyytBillVO){
				return null;
			}
			// The card areas are derived from the loaded bill itself through getCardAreaInfo
			// rather than from the request.
			grid = convertor.toExtBillCard(fyytBillVO,FYYTBillDataUtill
					.getCardAreaInfo(fyytBillVO));
			//设置页面编码
			grid.setPageid(pagecode);
			translator.translate(grid);
			FYYTDataChangeLogic.afterQueryScale(grid.getHead(), grid.getAllBodys());
			JSONObject jsonObj = new JSONObject();
			// NC004 is read for the group of the current invocation context, not for any value in
			// the request.
			String nc004 = SysInitQueryForNcc.getParaString(InvocationInfoProxy.getInstance().getGroupId(), "NC004");
			jsonObj.put("RATECONTORL", nc004);
			// The currency lookup follows the organization stored on the loaded bill's head, read
			// as text.
			String pk_org = Func.toString(ERMDataTableUtil.getHeadValue(grid.getHead(), "pk_org"));
			String dest_currency_pk = CurrencyRateUtilHelper.getInstance().getLocalCurrtypeByOrgID(pk_org);
			jsonObj.put("ZZBWB", dest_currency_pk);
			grid.setUserjson(jsonObj.toString());
		} catch (Exception e) {
			// 调用系统方法处理异常信息
			ExceptionUtils.wrapException(e);//抛出异常
			// error日志输出
			Logger.error(e.getMessage());
		} 
		// grid is still null here if the failure came before the conversion and wrapException
		// returned.
		return grid;
	}
}
