/*
 * Saves a loan bill sent from the card page and answers with what changed. The request body is
 * parsed into an ExtBillCard, and the head's userjson supplies the RequestParam. The card is
 * converted to a JKBillVO and passed to IExpenseaccountService.saveJKBX. The saved bill is
 * rendered back into a card, translated, scaled and compared with the incoming card. Budget alarms
 * and ErmException failures come back as a one-key JSON object.
 */
package fendetor.web.erm.action.loanmanage.jkbx;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import nc.bs.logging.Logger;
import nc.fendetor.dto.erm.expenseaccount.JKBillVO;
import nc.fendetor.util.erm.expenseaccount.RequestParam;
import nc.vo.ep.bx.BXBusItemVO;
import nc.vo.ep.bx.BxcontrastVO;
import nc.vo.er.exception.BugetAlarmBusinessException;
import nc.vo.er.exception.ErmException;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.ISuperVO;

import fendetor.framework.core.exception.ExceptionUtils;
import fendetor.framework.core.json.IJson;
import fendetor.framework.core.util.GridCompareUtils;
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

public class LoanmanageSaveAction implements ICommonAction {

	@Override
	public Object doAction(IRequest request) {
		IJson json = JsonFactory.create();
		String read = request.read();
		ExtBillCard extbillcard = json.fromJson(read, ExtBillCard.class);
		Map<String, Object> map = json.fromJson(extbillcard.getHead().getUserjson(), Map.class);
		RequestParam param = RequestParam.convertViewToParam(map);
		param.setParameter("templateid", extbillcard.getTempletid());
		// pagecode must be present in the head userjson. toString is called on it here, outside
		// the try, so a missing value fails before any save starts.
		ExtBillCardOperator oper = new ExtBillCardOperator(param.getParameter("pagecode").toString());
		Translator translator = new Translator();
		ExtBillCardConvertProcessor processor = new ExtBillCardConvertProcessor();
		extbillcard.setPageid(String.valueOf(param.getParameter("pagecode")));
		JKBillVO vo = (JKBillVO) processor.fromExtBillCard(extbillcard);
		BXBusItemVO[] childrenVO = vo.toJKVO().getChildrenVO();
		if (childrenVO != null && childrenVO.length > 0) {
			for (BXBusItemVO child : childrenVO) {
				// newly added rows get no primary key
				if (child.getStatus() == 2) {
					child.setPk_busitem(null);
				}
			}

		}
		IExpenseaccountService service = ServiceLocator.find(IExpenseaccountService.class);
		JKBillVO retvo = null;

		try {
			// A bill that already carries write-off rows is refused before saving, with the
			// localized text followed by the first row's bxdjbh. This exception is caught below
			// like any service failure: it is logged and handed to wrapException.
			ISuperVO[] bxcontrastVos = vo.getChildren(BxcontrastVO.class);
			if (bxcontrastVos != null && bxcontrastVos.length > 0) {
				throw new BusinessException(NCLangRes4VoTransl.getNCLangRes()
						.getStrByID("fendetor2011_0", "0nccloud2011-0032") + bxcontrastVos[0].getAttributeValue("bxdjbh"));
			}
			retvo = service.saveJKBX(vo, param);
			JSONObject jsonObj = new JSONObject();
			// reimmsg is read only after saveJKBX has been given the same param object, and it
			// reaches the page through the returned card's userjson.
			jsonObj.put("reimmsg", (String) param.getParameter("reimmsg"));
			ExtBillCard rocard = oper.toCard(retvo);
			rocard.setUserjson(jsonObj.toString());
			rocard.setPageid(param.getParameter("pagecode").toString());
			translator.translate(rocard);
			if (rocard != null) {
				DataChangeLogic.setViewScale(rocard.getHead(), rocard.getAllBodys());
			}
			// Returns the comparison of the request card with the saved card, not the full saved
			// card.
			return GridCompareUtils.compareExtBillCardGrid(extbillcard, rocard);
		}catch(Exception e) {
			Logger.error(e);
			if(e instanceof InvocationTargetException) {
				// Uses the cause of the wrapped exception when there is one, and otherwise the
				// wrapped exception itself. Only InvocationTargetException is unwrapped, so an
				// alarm thrown directly goes to wrapException instead.
				Throwable targetEx = ((InvocationTargetException)e).getTargetException().getCause()==null?((InvocationTargetException)e).getTargetException():((InvocationTargetException)e).getTargetException().getCause();
				if(targetEx instanceof BugetAlarmBusinessException) {
					JSONObject retJson = new JSONObject();
					retJson.put("bugetAlarm",targetEx.getMessage());
					return retJson;
				}else if(targetEx instanceof ErmException) {
					JSONObject retJson = new JSONObject();
					retJson.put("jkAlarm",targetEx.getMessage());
					return retJson;
				}
			}
			ExceptionUtils.wrapException(e);
		}
		// Reached only if wrapException returns without throwing.
		return null;
	}
}
