/*
 * Recalls one bill, identified by openbillid and pk_billtype in the JSON body, and returns its
 * refreshed header as a single-row grid. Both parameters are checked for presence before any
 * service is called. The whole request map is converted into a RequestParam, and the bill type
 * then selects the recall service. For 263X and 264X, the header and its items are loaded first
 * and passed through a frozen check before recallBill runs. 261X and 262X go straight to their own
 * services. If anything inside the try block fails, the error is logged and wrapped, and the
 * method falls back to returning an empty map.
 */
package fendetor.web.erm.action.billmanage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.logging.Log;
import nc.itf.arap.prv.IBXBillPrivate;
import nc.fendetor.util.erm.expenseaccount.RequestParam;
import nc.vo.ep.bx.JKBXHeaderVO;
import nc.vo.ep.bx.JKBXVO;
import nc.vo.ml.NCLangRes4VoTransl;

import fendetor.framework.core.exception.ExceptionUtils;
import fendetor.framework.core.json.IJson;
import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.action.itf.ICommonAction;
import fendetor.framework.web.container.IRequest;
import fendetor.framework.web.json.JsonFactory;
import fendetor.framework.web.ui.pattern.grid.Grid;
import fendetor.framework.web.ui.pattern.grid.GridOperator;
import fendetor.pubitf.erm.billmanage.IBillManageService;
import fendetor.pubitf.erm.erbudgetmg.accrued.IAccruedService;
import fendetor.pubitf.erm.erbudgetmg.fysq.IFysqMainService;
import fendetor.pubitf.erm.expenseaccount.jkbx.IExpenseaccountService;
import fendetor.web.erm.pub.utils.ErmBillUIUtil;
import fendetor.web.erm.util.expenseaccount.initbills.InitBillsUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 单据管理收回操作
 */
public class BillRecallAction implements ICommonAction {

	private Log log = Log.getInstance(this.getClass());

	@Override
	public Object doAction(IRequest request) {
		if (request == null) {
			ExceptionUtils.wrapBusinessException(NCLangRes4VoTransl
					.getNCLangRes().getStrByID("20110011makebill",
							"020110011makebill-0000"));
		}

		// 2.获取json字符串
		IJson json = JsonFactory.create();
		String read = request.read();
		if (StringUtils.isEmpty(read))
			ExceptionUtils.wrapBusinessException(NCLangRes4VoTransl
					.getNCLangRes().getStrByID("20110011makebill",
							"020110011makebill-0000"));

		@SuppressWarnings("unchecked")
		Map<String, Object> map = json.fromJson(read, Map.class);
		if (null == map) {
			ExceptionUtils.wrapBusinessException(NCLangRes4VoTransl
					.getNCLangRes().getStrByID("20110011makebill",
							"020110011makebill-0000"));
		}
		String openbillid = (String) map.get("openbillid");
		String billType = (String) map.get("pk_billtype");
		if (StringUtils.isEmpty(openbillid)) {
			log.error("传参有误，参数openbillid为空！");
			ExceptionUtils.wrapBusinessException(NCLangRes4VoTransl
					.getNCLangRes().getStrByID("20110011makebill",
							"020110011makebill-0002"));
		}
		if (StringUtils.isEmpty(billType)) {
			log.error("传参有误，参数billType为空！");
			ExceptionUtils.wrapBusinessException(NCLangRes4VoTransl
					.getNCLangRes().getStrByID("20110011makebill",
							"020110011makebill-0003"));
		}
		// The entire request map, not just the two checked keys, becomes the parameter object that
		// every recall service receives.
		RequestParam param = RequestParam.convertViewToParam(map);

		// This map is never filled; it is returned only when the try block does not return the
		// grid.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		JKBXHeaderVO data = null;
		try {

			// equalsIgnoreCase lets "263x" match as well. This branch and the 264X one differ only
			// in the header query's "jk" versus "bx" argument.
			if ("263X".equalsIgnoreCase(billType)) {// 如果是借款单
				// 查询表头信息
				List<JKBXHeaderVO> jks = ServiceLocator.find(IBXBillPrivate.class).queryHeadersByPrimaryKeys(new String[] { openbillid }, "jk");
				if (jks == null || jks.size() == 0) {
					log.error("该单据不存在，因此无法删除。单据主键为：" + openbillid + "，单据类型为：" + billType);
					ExceptionUtils.wrapBusinessException("该单据不存在，因此无法删除。单据主键为：" + openbillid + "，单据类型为：" + billType);
				}
				// Only one key was queried, so the first header is the bill being recalled.
				JKBXHeaderVO head= jks.get(0);
				JKBXVO vo = ServiceLocator
						.find(IBXBillPrivate.class).retriveItems(head);
				// The frozen check runs on the bill with its items loaded by retriveItems, and it
				// comes before recallBill is called.
				ErmBillUIUtil.checkFrozenForErm(new JKBXVO[] { vo }, false,
						"djbh");

				IExpenseaccountService service = ServiceLocator
						.find(IExpenseaccountService.class);
				service.recallBill(param);
			} 
			
			else if ("264X".equalsIgnoreCase(billType)) {// 如果是报销单
				// 查询表头信息
				List<JKBXHeaderVO> jks = ServiceLocator
						.find(IBXBillPrivate.class).queryHeadersByPrimaryKeys(
								new String[] { openbillid }, "bx");
				if (jks == null || jks.size() == 0) {
					log.error("该单据不存在，因此无法删除。单据主键为：" + openbillid + "，单据类型为：" + billType);
					ExceptionUtils.wrapBusinessException("该单据不存在，因此无法删除。单据主键为：" + openbillid + "，单据类型为：" + billType);
				}
				JKBXHeaderVO head= jks.get(0);
				JKBXVO vo = ServiceLocator
						.find(IBXBillPrivate.class).retriveItems(head);
				ErmBillUIUtil.checkFrozenForErm(new JKBXVO[] { vo }, false,
						"djbh");

				IExpenseaccountService service = ServiceLocator
						.find(IExpenseaccountService.class);
				service.recallBill(param);
			} 
			
			
			else if ("261X".equalsIgnoreCase(billType)) {// 如果是 费用申请单,
				// Unlike the two branches above, this branch and the 262X one do no header lookup
				// and no frozen check before recalling.
				IFysqMainService service = ServiceLocator
						.find(IFysqMainService.class);
				service.recallFYSQ(param);
			} else if ("262X".equalsIgnoreCase(billType)) {// 如果是预提单
				IAccruedService service = ServiceLocator
						.find(IAccruedService.class);
				service.recall(param);
			} else {
				log.error("该单据类型不支持删除操作，单据类型为：" + billType);
				ExceptionUtils.wrapBusinessException("该单据类型不支持删除操作，单据类型为："
						+ billType);
			}
			//根据获取单据主键，获取表头信息
			IBillManageService billManageService = ServiceLocator
					.find(IBillManageService.class);
			// The header is read again after the recall so that the returned row shows the bill's
			// post-recall state.
			List<JKBXHeaderVO> voList= billManageService.queryBillInfoByPks(new String[]{openbillid});
			if(voList!=null&&voList.size()>0){
				// If no header comes back, data stays null and the grid below is built from a
				// one-element array holding null.
				data=voList.get(0);
			}
			
			Grid grid = new Grid();
			// The template here is 201104DJGL_LIST, whereas the query action uses 201104DJCX_LIST,
			// so the two replies may lay out columns differently.
			GridOperator go = new GridOperator("201104DJGL_LIST");
			grid = go.toGrid(new JKBXHeaderVO[] { data });
			InitBillsUtil.proGridDigit(grid);
			return grid;

		} catch (Exception e) {
			log.error(e);
			ExceptionUtils.wrapException(e);
		}
		// This is reached only through the catch path, which returns the empty result map.
		return resultMap;
	}

}
