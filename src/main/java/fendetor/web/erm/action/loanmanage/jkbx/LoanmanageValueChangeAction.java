/*
 * Recomputes a loan bill card after a field edit. The template for the card's pagecode is loaded,
 * and each area's clazz is written into the userjson of the head or of the matching body grid.
 * ExpenseaccountMainUtil.valueChanged then produces the updated card. Values read from
 * RequestParam afterwards are put into that card's userjson for the page.
 */
package fendetor.web.erm.action.loanmanage.jkbx;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import nc.fendetor.util.erm.expenseaccount.RequestParam;

import fendetor.framework.core.exception.ExceptionUtils;
import fendetor.framework.core.json.IJson;
import fendetor.framework.web.action.itf.ICommonAction;
import fendetor.framework.web.container.IRequest;
import fendetor.framework.web.convert.translate.Translator;
import fendetor.framework.web.json.JsonFactory;
import fendetor.framework.web.ui.config.Area;
import fendetor.framework.web.ui.config.ITempletResource;
import fendetor.framework.web.ui.config.PageTemplet;
import fendetor.framework.web.ui.config.TempletQueryPara;
import fendetor.framework.web.ui.config.TempletResource;
import fendetor.framework.web.ui.pattern.extbillcard.ExtBillCard;
import fendetor.framework.web.ui.pattern.grid.Grid;
import fendetor.web.erm.util.expenseaccount.ExpenseaccountMainUtil;

import org.springframework.stereotype.Component;

@Component("JKBXLinkAttrController")
public class LoanmanageValueChangeAction implements ICommonAction {

	@Override
	public Object doAction(IRequest request) {
		IJson json = JsonFactory.create();
		String read = request.read();
		Translator translator = new Translator();
		ITempletResource resource = new TempletResource();
		TempletQueryPara para = new TempletQueryPara();
		ExtBillCard extbillcard = json.fromJson(read, ExtBillCard.class);
		// The head userjson must be read here, before the loop below overwrites it with the head
		// area's clazz.
		Map<String, Object> paramdata = json.fromJson(extbillcard.getHead().getUserjson(), Map.class);
		// String.valueOf turns a missing pagecode into the text "null" rather than failing here.
		para.setPagecode(String.valueOf(paramdata.get("pagecode")));
		PageTemplet templet = resource.query(para);
		translator.setTemplet(templet);
		for (Area area : templet.getAllAreas()) {
			// Only body areas without a relationcode are filled. The card must hold a body for
			// each of them, since getBody's result is used without a null check.
			if (null == area.getRelationcode() && !"head".equals(area.getCode())) {
				for (Grid body : extbillcard.getAllBodys()) {
					body.setPageid(body.getModel().getAreacode());
				}
				Grid grid = extbillcard.getBody(area.getCode());
				grid.setPageid(area.getCode());
				JSONObject clazz = new JSONObject();
				clazz.put("clazz", area.getClazz());
				grid.setUserjson(clazz.toJSONString());
			}
			if ("head".equals(area.getCode())) {
				JSONObject clazz = new JSONObject();
				clazz.put("clazz", area.getClazz());
				extbillcard.getHead().setUserjson(clazz.toJSONString());
			}
		}
		RequestParam param = RequestParam.convertViewToParam(paramdata);
		param.setParameter("templateid", extbillcard.getTempletid());
		try {
			// A missing checkrule is passed on as an empty string.
			param.setParameter("checkrule", paramdata.get("checkrule") == null ? "" : paramdata.get("checkrule").toString());
			extbillcard = ExpenseaccountMainUtil.valueChanged(extbillcard, param);
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("crossrule", (String) param.getParameter("crossrule"));
			jsonObj.put("reimmsg", (String) param.getParameter("reimmsg"));
			jsonObj.put("showitemkey", (String) param.getParameter("showitemkey"));
			jsonObj.put("RATECONTORL", (String) param.getParameter("RATECONTORL"));
			jsonObj.put("ZZBWB", (String) param.getParameter("ZZBWB"));
			// isBaseRateCategory is put without a String cast, so it keeps whatever type is stored
			// in param.
			jsonObj.put("isBaseRateCategory", param.getParameter("isBaseRateCategory"));
			extbillcard.setUserjson(jsonObj.toString());
			extbillcard.setPageid(extbillcard.getPageid());
			translator.translate(extbillcard);
			json.toJson(extbillcard);
		} catch (Exception e) {
			ExceptionUtils.wrapException(e);
		}
		// If valueChanged throws and wrapException returns, this is the card prepared above,
		// without recomputed values.
		return extbillcard;
	}

}
