/*
 * Handles after-edit events from the card page. The body is first read as a body edit event and
 * used with tableID body_1bodys when it has a card and changed rows. Otherwise it is read again as
 * a head edit event, which is used with tableID headform when it has a card and a new value.
 * AccruedMainUtil.valueChanged produces the new card, and the values of crossrule, RATECONTORL,
 * ZZBWB and isBaseRateCategory found in the RequestParam after that call are copied into the
 * card's userjson.
 */
package fendetor.web.erm.action.erbudgetmg.accruedexpense;

import java.util.Map;

import nc.bs.logging.Logger;
import nc.fendetor.util.erm.expenseaccount.RequestParam;

import fendetor.framework.core.exception.ExceptionUtils;
import fendetor.framework.core.json.IJson;
import fendetor.framework.web.action.itf.ICommonAction;
import fendetor.framework.web.container.IRequest;
import fendetor.framework.web.convert.translate.Translator;
import fendetor.framework.web.json.JsonFactory;
import fendetor.framework.web.ui.model.row.Cell;
import fendetor.framework.web.ui.model.row.Row;
import fendetor.framework.web.ui.pattern.billcard.BillCard;
import fendetor.framework.web.ui.pattern.billcard.CardBodyAfterEditEvent;
import fendetor.framework.web.ui.pattern.billcard.CardHeadAfterEditEvent;
import fendetor.web.erm.util.erbudgetmg.accrued.AccruedMainUtil;

import org.apache.commons.lang3.ArrayUtils;

import uap.json.JSONObject;

/**
 * 预提单值改变事件（表头编辑后，表体编辑后）
 */
public class AccruedValueChangedAction implements ICommonAction {

	@Override
	public Object doAction(IRequest request) {
		IJson json = JsonFactory.create();
		String read = request.read();
		CardBodyAfterEditEvent cardbodyaftereditevent = json.fromJson(read, CardBodyAfterEditEvent.class);
		BillCard inBillcard = json.fromJson(read, BillCard.class);
		BillCard billcard = new BillCard();
		boolean flag = false;
		RequestParam param = new RequestParam();
		Object afterEditEvent = null;

		// Body events take priority: the head event is parsed only when this check fails, so a
		// body carrying both is treated as a body edit.
		if (cardbodyaftereditevent != null && cardbodyaftereditevent.getCard() != null && ArrayUtils.isNotEmpty(cardbodyaftereditevent.getChangedrows())) {
			param.setParameter("tableID", "body_1bodys");
			param.setParameter("type", "bodycard");
			afterEditEvent = cardbodyaftereditevent;
			flag = true;
		} else {
			CardHeadAfterEditEvent cardheadaftereditevent = json.fromJson(read, CardHeadAfterEditEvent.class);

			if (cardheadaftereditevent != null && cardheadaftereditevent.getCard() != null && cardheadaftereditevent.getNewvalue() != null) {
				BillCard card = cardheadaftereditevent.getCard();

				if (card != null && card.getHead() != null) {
					if (card.getHead().getModel() != null) {
						Row[] rows = card.getHead().getModel().getRows();

						if (rows != null && rows.length > 0) {
							Map<String, Cell> map = rows[0].getValues();

							if (map != null && map.keySet().size() > 0) {
								for (String key : map.keySet()) {
									// Only cells of the first head row whose scale is -1 become
									// parameters, keyed by field name, so they are available to
									// valueChanged alongside tableID and type.
									if (map.get(key).getScale() == -1) {
										param.setParameter(key, map.get(key).getValue());
									}
								}
							}
						}
					}
				}

				param.setParameter("tableID", "headform");
				param.setParameter("type", "headcard");
				flag = true;
				afterEditEvent = cardheadaftereditevent;
			}
		}

		// userjson is taken from the card parsed from the whole body, whichever event was chosen.
		String userjson = inBillcard.getUserjson();
		String pagecode = null;
		JSONObject object = new JSONObject();
		Translator translator = new Translator();

		try {
			if (flag) {
				// Parsing userjson happens only when an event was chosen, so a request that
				// matches no event never needs a userjson.
				object = new JSONObject(userjson);
				pagecode = object.getString("pagecode");

				//执行编辑后事件逻辑
				billcard = AccruedMainUtil.valueChanged(afterEditEvent, param);
				JSONObject jsonObj = new JSONObject();

				// The first three values are cast to String, so a non-string value under those
				// keys fails with a ClassCastException; isBaseRateCategory is put without a cast.
				jsonObj.put("crossrule", (String)param.getParameter("crossrule"));
				jsonObj.put("RATECONTORL", (String)param.getParameter("RATECONTORL"));
				jsonObj.put("ZZBWB", (String)param.getParameter("ZZBWB"));
				jsonObj.put("isBaseRateCategory", param.getParameter("isBaseRateCategory"));
				billcard.setUserjson(jsonObj.toString());
				billcard.setPageid(pagecode);
				translator.translate(billcard);
			}
		} catch (Exception e) {
			// 调用系统方法处理异常信息
			ExceptionUtils.wrapException(e);// 抛出异常
			// error日志输出
			Logger.error(e.getMessage());
		}

		// When no event matched, this is the empty card created at the start, with no page id or
		// userjson set.
		return billcard;
	}
}
