/*
 * Loads one loan bill for display and renders it as an ExtBillCard. The rows from
 * IExpenseaccountService.viewJKBX are grouped by table code, with write-off rows as their own
 * group. Each group is rendered in turn to collect one body per table. When the session user is
 * the bill's jkbxr, the head field jkze is filled from queryAllJKDByPsndoc. The userjson carries
 * the group parameter NC004 and the local currency of the bill's organization.
 */
package fendetor.web.erm.action.loanmanage.jkbx;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.itf.uap.rbac.IUserManageQuery;
import nc.fendetor.dto.erm.expenseaccount.JKBillVO;
import nc.fendetor.util.erm.expenseaccount.RequestParam;
import nc.pubitf.para.SysInitQueryForNcc;
import nc.pubitf.uapbd.CurrencyRateUtilHelper;
import nc.vo.ep.bx.BXBusItemVO;
import nc.vo.ep.bx.BxcontrastVO;
import nc.vo.ep.bx.JKBXVO;
import nc.vo.ep.bx.JKBusItemVO;
import nc.vo.jcom.lang.StringUtil;
import nc.vo.pub.SuperVO;
import nc.vo.sm.UserVO;

import fendetor.framework.core.exception.ExceptionUtils;
import fendetor.framework.core.json.IJson;
import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.action.itf.ICommonAction;
import fendetor.framework.web.container.IRequest;
import fendetor.framework.web.container.SessionContext;
import fendetor.framework.web.json.JsonFactory;
import fendetor.framework.web.ui.pattern.extbillcard.ExtBillCard;
import fendetor.framework.web.ui.pattern.extbillcard.ExtBillCardOperator;
import fendetor.pubitf.erm.expenseaccount.IWebPubService;
import fendetor.pubitf.erm.expenseaccount.jkbx.IExpenseaccountService;
import fendetor.web.erm.util.expenseaccount.DataChangeLogic;

import org.apache.commons.lang3.ArrayUtils;

public class LoanmanageViewAction implements ICommonAction {

	@Override
	public Object doAction(IRequest request) {
		IJson json = JsonFactory.create();
		String read = request.read();
		Map<String,Object> view = json.fromJson(read, Map.class);
		RequestParam param = RequestParam.convertViewToParam(view);
		String pagecode = (String) param.getParameter("pagecode");
		ExtBillCardOperator convertor = new ExtBillCardOperator(pagecode);
		IExpenseaccountService service = ServiceLocator.find(IExpenseaccountService.class);
		ExtBillCard billcard = new ExtBillCard();
		try {
			JKBXVO vo = service.viewJKBX(param);
			if (vo == null) {
				return null;
			}
			JKBillVO billvo = new JKBillVO();
			billvo.setParentVO(vo.getParentVO());
			// Every row needs a table code, since ConcurrentHashMap rejects null keys, and a set
			// drops a row equal to one already in it. Example: rows with codes a, a, b plus two
			// write-off rows give {a: 2, b: 1, er_bxcontrast: 2}, which means three render passes.
			ConcurrentHashMap<String,CopyOnWriteArraySet<SuperVO>> bus = new ConcurrentHashMap<>();
			for (BXBusItemVO child : vo.getChildrenVO()) {
				CopyOnWriteArraySet<SuperVO> setbus = new CopyOnWriteArraySet<>();
				String tablecode = child.getTablecode();
				setbus.add(child);
				if (!bus.containsKey(tablecode)) {
					bus.put(tablecode, setbus);
				} else {
					CopyOnWriteArraySet<SuperVO> item = bus.get(tablecode);
					item.add(child);
				}
			}
			if (ArrayUtils.isNotEmpty(vo.getContrastVO())) {
				CopyOnWriteArraySet<SuperVO> setbus = new CopyOnWriteArraySet<>();
				for(BxcontrastVO contrastVO:vo.getContrastVO()) {
					setbus.add(contrastVO);
				}
				// The write-off body is later taken from the rendered card by this key.
				bus.put("er_bxcontrast", setbus);
			}
			for (Map.Entry<String, CopyOnWriteArraySet<SuperVO>> entry : bus.entrySet()) {
				CopyOnWriteArraySet<SuperVO> buvo = entry.getValue();
				// Each group's type is judged by its first row; every group holds at least one
				// row, so index 0 exists.
				if(buvo.toArray()[0].getClass().getName().equals("nc.vo.ep.bx.BxcontrastVO")) {
					billvo.setChildren(BxcontrastVO.class, buvo.toArray(new BxcontrastVO[0]));
				}else {
					billvo.setChildren(JKBusItemVO.class, buvo.toArray(new JKBusItemVO[0]));
				}
				
				// Each pass renders the whole bill with one group loaded and keeps only the body
				// named by the group key. The head is reassigned from the same parent each time,
				// and setChildrenVO(null) follows before the next group. Bodies are added in
				// ConcurrentHashMap's iteration order, which is not fixed.
				ExtBillCard temp = convertor.toCard(billvo);
				billcard.setHead(temp.getHead());
				billcard.addBody(temp.getBody(entry.getKey().toString()));
				billvo.setChildrenVO(null);
			}
			if (billcard != null) {
				DataChangeLogic.setViewScale(billcard.getHead(), billcard.getAllBodys());
			}
			JSONObject jsonObj = new JSONObject();
			UserVO[] findUserByIDs = ServiceLocator.find(IUserManageQuery.class).findUserByIDs(new String[]{
					SessionContext.getInstance().getClientInfo().getUserid()
			});
			// jkze is set only when the user's psndoc equals the bill's non-blank jkbxr. A blank
			// service answer becomes 0.
			if(ArrayUtils.isNotEmpty(findUserByIDs)&&!StringUtil.isEmptyWithTrim(vo.getParentVO().getJkbxr())&&vo.getParentVO().getJkbxr().equals(findUserByIDs[0].getPk_psndoc())){
				String queryAllJKDByPsndoc = ServiceLocator.find(IWebPubService.class).queryAllJKDByPsndoc(null);
				if(!StringUtil.isEmptyWithTrim(queryAllJKDByPsndoc)) {
					billcard.getHead().setValue("jkze",queryAllJKDByPsndoc);
				}else {
					billcard.getHead().setValue("jkze",0);
				}
			}
			String nc004 = SysInitQueryForNcc.getParaString(InvocationInfoProxy.getInstance().getGroupId(),"NC004");
			jsonObj.put("RATECONTORL", nc004);
			String dest_currency_pk = CurrencyRateUtilHelper.getInstance().getLocalCurrtypeByOrgID(vo.getParentVO().getPk_org());
			jsonObj.put("ZZBWB", dest_currency_pk);
			billcard.setUserjson(jsonObj.toString());
			return billcard;
		} catch (Exception e) {
			ExceptionUtils.wrapException(e);
		}
		return null;
	}

}
