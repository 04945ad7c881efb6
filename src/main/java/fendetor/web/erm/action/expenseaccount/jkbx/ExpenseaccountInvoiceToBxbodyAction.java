/*
 * Fills the body rows of an expense claim card from invoice data. The posted ExtBillCard carries
 * page parameters, including pagecode, in its userjson, and the page template is loaded from that
 * pagecode. Body rows marked deleted are dropped, and each area's grid is tagged with its class.
 * The card is then converted to a BXBillVO and passed to ExpenseaccountMainUtil, which returns the
 * card used from there on. Flags from the request parameters are written into the card's userjson,
 * and the card is translated against the template and returned.
 */
package fendetor.web.erm.action.expenseaccount.jkbx;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import nc.fendetor.dto.erm.expenseaccount.BXBillVO;
import nc.fendetor.util.erm.expenseaccount.RequestParam;

import fendetor.framework.core.exception.ExceptionUtils;
import fendetor.framework.core.json.IJson;
import fendetor.framework.core.model.entity.VOStatus;
import fendetor.framework.web.action.itf.ICommonAction;
import fendetor.framework.web.container.IRequest;
import fendetor.framework.web.convert.translate.Translator;
import fendetor.framework.web.json.JsonFactory;
import fendetor.framework.web.processor.template.ExtBillCardConvertProcessor;
import fendetor.framework.web.ui.config.Area;
import fendetor.framework.web.ui.config.ITempletResource;
import fendetor.framework.web.ui.config.PageTemplet;
import fendetor.framework.web.ui.config.TempletQueryPara;
import fendetor.framework.web.ui.config.TempletResource;
import fendetor.framework.web.ui.model.row.Row;
import fendetor.framework.web.ui.pattern.extbillcard.ExtBillCard;
import fendetor.framework.web.ui.pattern.grid.Grid;
import fendetor.web.erm.util.expenseaccount.ExpenseaccountMainUtil;

public class ExpenseaccountInvoiceToBxbodyAction implements ICommonAction{
	public Object doAction(IRequest request) {
		IJson json = JsonFactory.create();
		String read = request.read();
		
		Translator translator = new Translator();
		ITempletResource resource = new TempletResource();
		TempletQueryPara para = new TempletQueryPara();
		
		ExtBillCard extbillcard = json.fromJson(read, ExtBillCard.class);
		// The card's userjson holds the page parameters, not body data. A missing pagecode becomes
		// the text "null" through the string concatenation.
		Map<String, Object> paramdata = json.fromJson(extbillcard.getUserjson(), Map.class);
		para.setPagecode(paramdata.get("pagecode")+"");
		PageTemplet templet = resource.query(para);
		
		// The template is set now because the card is translated against it at the end.
		translator.setTemplet(templet);
		//处理表体的删除数据
		for(Area area:templet.getAllAreas()) {
			// Any area with no relation code and not named head counts as a body area. The
			// deleted-row pass then runs over all bodies, so later areas find nothing left to
			// remove.
			if(null == area.getRelationcode() && !("head".equals(area.getCode()))){
				for(Grid body:extbillcard.getAllBodys()){
					body.setPageid(body.getModel().getAreacode());
					List<Row> rows = body.getModel().getListRows();
					// 倒序遍历，删除行后不影响未处理行的下标
					for(int i=rows.size()-1;i>=0;i--) {
						if(VOStatus.Deleted.value() == rows.get(i).getStatus().value()) {
							body.getModel().remove(i);
						}
					}
				}
				// The grid matching this area gets the area code as pageid and a userjson of the
				// form {"clazz": area class} before the card is converted below.
				Grid grid = extbillcard.getBody(area.getCode());
				if(null!=grid) {
					grid.setPageid(area.getCode());
					JSONObject clazz = new JSONObject();
					clazz.put("clazz", area.getClazz());
					grid.setUserjson(clazz.toJSONString());
				}
			}
			// The head gets the same class tag, but only when the card has a head.
			if(("head".equals(area.getCode()) && extbillcard.getHead() !=null)) {
				JSONObject clazz = new JSONObject();
				clazz.put("clazz", area.getClazz());
				extbillcard.getHead().setUserjson(clazz.toJSONString());
			}
		}
		
		// The RequestParam is built from the same page parameters, with the card's template id
		// added.
		RequestParam param = RequestParam.convertViewToParam(paramdata);
		param.setParameter("templateid", extbillcard.getTempletid());
		try {
			ExtBillCardConvertProcessor processor = new ExtBillCardConvertProcessor();
			BXBillVO oldvo = (BXBillVO) processor.fromExtBillCard(extbillcard);
			// The returned card replaces the incoming one. The keys read next come from param,
			// which is passed into this call.
			extbillcard = ExpenseaccountMainUtil.setBodyValueFromErmInvoice(paramdata.get("pagecode").toString(), param, extbillcard, oldvo, templet);
			// These flags replace the page parameters the card arrived with in its userjson.
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("bxToInvoice", param.getParameter("bxToInvoice"));
			jsonObj.put("invoiceToBx", param.getParameter("invoiceToBx"));
			jsonObj.put("crossrule", (String) param.getParameter("crossrule"));
			jsonObj.put("reimmsg", (String) param.getParameter("reimmsg"));
			jsonObj.put("showitemkey", (String) param.getParameter("showitemkey"));
			jsonObj.put("errorInfoList" ,param.getParameter("errorInfoList"));
			
			extbillcard.setUserjson(jsonObj.toString());
			extbillcard.setPageid(extbillcard.getPageid());
			translator.translate(extbillcard);
			json.toJson(extbillcard);	
		}catch (Exception e) {
			// Any exception, checked or not, from conversion, filling or translation is wrapped.
			ExceptionUtils.wrapException(e);
		} 
		return extbillcard;
	}
}
