/*
 * Submits a loan bill from the card page and returns the rendered result. Parsing and conversion
 * match the save action, but the bill goes to IExpenseaccountService.submitJKBX as a JKBXVO. The
 * service may answer with a Map that holds the bill under "billvo". That map is returned whole,
 * with the rendered card added under "bill". The service may instead answer with a JKBXVO, which
 * is rendered to a card carrying reimmsg in its userjson.
 */
package fendetor.web.erm.action.loanmanage.jkbx;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import nc.bs.logging.Logger;
import nc.fendetor.dto.erm.expenseaccount.JKBillVO;
import nc.fendetor.util.erm.expenseaccount.RequestParam;
import nc.vo.ep.bx.BXBusItemVO;
import nc.vo.ep.bx.JKBXVO;
import nc.vo.er.exception.BugetAlarmBusinessException;
import nc.vo.er.exception.ErmException;

import fendetor.framework.core.exception.ExceptionUtils;
import fendetor.framework.core.json.IJson;
import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.action.itf.ICommonAction;
import fendetor.framework.web.container.IRequest;
import fendetor.framework.web.convert.translate.Translator;
import fendetor.framework.web.json.JsonFactory;
import fendetor.framework.web.processor.template.ExtBillCardConvertProcessor;
import fendetor.framework.web.ui.pattern.extbillcard.ExtBillCard;
import fendetor.framework.web.ui.pattern.extbillcard.ExtBillCardOperator;
import fendetor.pubitf.erm.expenseaccount.jkbx.IExpenseaccountService;
import fendetor.web.erm.util.expenseaccount.DataChangeLogic;

public class LoanmanageSubmitAction implements ICommonAction {

	@Override
	public Object doAction(IRequest request) {
		IJson json = JsonFactory.create();
		String read = request.read();
		ExtBillCard extbillcard = json.fromJson(read, ExtBillCard.class);
		Map<String, Object> map = json.fromJson(extbillcard.getHead().getUserjson(), Map.class);
		RequestParam param = RequestParam.convertViewToParam(map);
		param.setParameter("templateid", extbillcard.getTempletid());
		ExtBillCardOperator oper = new ExtBillCardOperator(param.getParameter("pagecode").toString());
		Translator translator = new Translator();
		ExtBillCardConvertProcessor processor = new ExtBillCardConvertProcessor();
		extbillcard.setPageid(String.valueOf(param.getParameter("pagecode")));
		JKBillVO vo = (JKBillVO) processor.fromExtBillCard(extbillcard);
		IExpenseaccountService service = ServiceLocator.find(IExpenseaccountService.class);
		JKBillVO retvo = null;
		// This JKBXVO is the object submitted below, so the primary key clearing acts on the rows
		// the service receives.
		JKBXVO bxvo = vo.toJKVO();
		try {
			BXBusItemVO[] childrenVO = bxvo.getChildrenVO();
			if (childrenVO != null && childrenVO.length > 0) {
				for (BXBusItemVO child : childrenVO) {
					// newly added rows get no primary key
					if (child.getStatus() == 2) {
						child.setPk_busitem(null);
					}
				}

			}
			Object ret = service.submitJKBX(bxvo, param);
			// Any result that is not a Map is cast to JKBXVO; another type raises
			// ClassCastException and lands in the catch.
			if (ret instanceof Map) {
				JKBXVO jkbxVo = (JKBXVO) ((Map)ret).get("billvo");
				retvo = JKBillVO.getJKBillVO(jkbxVo);
				ExtBillCard rocard = oper.toCard(retvo);
				rocard.setPageid(param.getParameter("pagecode").toString());
				translator.translate(rocard);
				if (rocard != null) {
					DataChangeLogic.setViewScale(rocard.getHead(), rocard.getAllBodys());
				}
				((Map) ret).put("bill", rocard);
				// The service's map is changed in place and returned, so every other entry it
				// holds reaches the client. No reimmsg userjson is set on this path.
				return ret;
			} else {
				JKBXVO revo = (JKBXVO) ret;
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("reimmsg", (String) param.getParameter("reimmsg"));
				retvo = JKBillVO.getJKBillVO(revo);
				ExtBillCard rocard = oper.toCard(retvo);
				rocard.setUserjson(jsonObj.toString());
				rocard.setPageid(param.getParameter("pagecode").toString());
				translator.translate(rocard);
				if (rocard != null) {
					DataChangeLogic.setViewScale(rocard.getHead(), rocard.getAllBodys());
				}
				return rocard;
			}
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
			JSONObject retjson = new JSONObject();
			// unmarsh yields the underlying exception that decides which alarm key, if any, is
			// sent back.
			Throwable targetEx = ExceptionUtils.unmarsh(e);
			if (targetEx instanceof BugetAlarmBusinessException) {
				retjson.put("bugetAlarm", targetEx.getMessage());
			}else if(targetEx instanceof ErmException) {
				retjson.put("jkAlarm", targetEx.getMessage());
			}else {
				// Any other exception goes to wrapException; if that returns, an empty JSON object
				// is sent back.
				ExceptionUtils.wrapException(e);
			}
			return retjson;
		}

	}

}
