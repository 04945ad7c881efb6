/*
 * Submits one expense bill and returns the result to the page. It parses the JSON request body
 * into a map, checks that a bill id and a bill type are present, and fills blank request
 * parameters from a nested userjson string. It then asks the business portal for the page and app
 * codes, looks up the current user's template, and chooses a service by bill type: the
 * expense-account service for 263X and 264X, the fysq service for 261X, and the accrued service
 * for 262X. A map result gets the submitted bill added as a card; any other result leads to the
 * bill header being reloaded as a list grid. Budget alarm and budget control exceptions are turned
 * into a JSON reply.
 */
package fendetor.web.erm.action.billmanage;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.bs.logging.Log;
import nc.itf.arap.prv.IBXBillPrivate;
import nc.fendetor.dto.erm.erbudgetmg.accrued.FYYTBillVO;
import nc.fendetor.dto.erm.erbudgetmg.fysq.FYSQBillVO;
import nc.fendetor.dto.erm.expenseaccount.BXBillVO;
import nc.fendetor.util.erm.expenseaccount.ERMValueCheck;
import nc.fendetor.util.erm.expenseaccount.RequestParam;
import nc.pubitf.erm.accruedexpense.IErmAccruedBillQuery;
import nc.pubitf.erm.matterapp.IErmMatterAppBillQuery;
import nc.vo.ep.bx.JKBXHeaderVO;
import nc.vo.ep.bx.JKBXVO;
import nc.vo.er.exception.BugetAlarmBusinessException;
import nc.vo.er.exception.BugetControlBusinessException;
import nc.vo.er.exception.ProjBudgetAlarmBusinessException;
import nc.vo.erm.accruedexpense.AggAccruedBillVO;
import nc.vo.erm.matterapp.AggMatterAppVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.sscrp.rpbill.QryConditionVO;

import fendetor.framework.core.exception.ExceptionUtils;
import fendetor.framework.core.json.IJson;
import fendetor.framework.core.util.GridCompareUtils;
import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.action.itf.ICommonAction;
import fendetor.framework.web.container.IRequest;
import fendetor.framework.web.container.SessionContext;
import fendetor.framework.web.convert.translate.Translator;
import fendetor.framework.web.json.JsonFactory;
import fendetor.framework.web.ui.pattern.billcard.BillCard;
import fendetor.framework.web.ui.pattern.billcard.BillCardOperator;
import fendetor.framework.web.ui.pattern.extbillcard.ExtBillCard;
import fendetor.framework.web.ui.pattern.extbillcard.ExtBillCardOperator;
import fendetor.framework.web.ui.pattern.grid.Grid;
import fendetor.framework.web.ui.pattern.grid.GridOperator;
import fendetor.pubitf.erm.billmanage.IBillManageService;
import fendetor.pubitf.erm.erbudgetmg.accrued.IAccruedService;
import fendetor.pubitf.erm.erbudgetmg.fysq.IFysqMainService;
import fendetor.pubitf.erm.expenseaccount.jkbx.IExpenseaccountService;
import fendetor.pubitf.platform.template.IAppTemplateAssignment;
import fendetor.pubitf.sscrp.rpbill.IBusiPortal;
import fendetor.web.erm.pub.utils.ErmBillUIUtil;
import fendetor.web.erm.util.billquery.RPBusiclassUtil_PUB;
import fendetor.web.erm.util.expenseaccount.DataChangeLogic;
import fendetor.web.erm.util.expenseaccount.initbills.InitBillsUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 提交动作
 * 
 */
public class BillSubmitAction implements ICommonAction {
	
	private Log log = Log.getInstance(getClass());

	/**
	 * Returns one of three shapes: the service's map with a "bill" entry added, a Grid built from
	 * the reloaded header, or a JSONObject that describes a budget alarm or control failure.
	 */
	@Override
	public Object doAction(IRequest request) {
		// A null request, an empty body and a body that does not parse to a map all report the
		// same message key.
		if (request == null){
			ExceptionUtils.wrapBusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("20110011makebill", "020110011makebill-0000"));
		}
		IJson json = JsonFactory.create();
		String read = request.read();
		if(StringUtils.isEmpty(read)){
			ExceptionUtils.wrapBusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("20110011makebill", "020110011makebill-0000"));
		}
		
		// Values read from this map are cast to String, so openbillid, pk_billtype and djlxbm must
		// hold strings when present.
		Map<String, Object> map = json.fromJson(read, Map.class);
		if(null==map){
			ExceptionUtils.wrapBusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("20110011makebill", "020110011makebill-0000"));
		}
		
		String openbillid = (String) map.get("openbillid");
		String billType = (String) map.get("pk_billtype");
		String djlxbm = (String) map.get("djlxbm");
		
		// Only openbillid and billType are required here; djlxbm is not checked and is passed on
		// unchanged as the trade type.
		if(StringUtils.isEmpty(openbillid)){
			log.error("传参有误，参数openbillid为空！");
			ExceptionUtils.wrapBusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("20110011makebill", "020110011makebill-0002"));
		}
		if(StringUtils.isEmpty(billType)){
			log.error("传参有误，参数billType为空！");
			ExceptionUtils.wrapBusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("20110011makebill", "020110011makebill-0003"));
		}
		RequestParam param = RequestParam.convertViewToParam(map);
		// 用userjson中的值补上缺失的参数
		Map<String, Object> userjsonMap = map.get("userjson") == null ? null : json.fromJson(map.get("userjson").toString(), Map.class);
		// Values already in param take precedence, and userjson fills only keys whose value is
		// null or "". For example, with pagecode "p1" in the request and pagecode "p2" plus pk_org
		// "o1" in userjson, param keeps "p1" and gains "o1".
		if(userjsonMap != null && userjsonMap.size() > 0){
			if(userjsonMap != null && userjsonMap.size() > 0){
				Set<String> keys = userjsonMap.keySet();
				for (String key : keys) {
					if(param != null){
						if(param.getParameter(key)== null || "".equals(param.getParameter(key))){
							param.setParameter(key, userjsonMap.get(key));
						}
					}
				}
			}
		}
		// Set after the merge, so any uistate sent in the request or in userjson is overwritten.
		param.setParameter("uistate", "browse");
		QryConditionVO qryvo = new QryConditionVO();
		// The bill type, trade type and bill id, with the fixed arguments 4 and "", form the
		// portal query; the "data" object of the portal reply supplies the pagecode and appcode
		// used for the template lookup.
		qryvo = RPBusiclassUtil_PUB.createQryConditionVO(billType,djlxbm, openbillid, 4, "");
		JSONObject o = ServiceLocator.find(IBusiPortal.class).getURL4Show(qryvo);
		JSONObject paraData = (JSONObject)o.get("data");
		
		String pagecode = (String) paraData.get("pagecode");
		String appcode = (String) paraData.get("appcode");
		
		String groupPk = SessionContext.getInstance().getClientInfo().getPk_group();
		IAppTemplateAssignment templateService = ServiceLocator.find(IAppTemplateAssignment.class);
		String templateId = null; 
		// A failed template lookup is logged with its cause, and the card operators below are then
		// built with a null template id, that is with the page's own template.
		try{
			templateId = templateService.getPriorTemplateID(SessionContext.getInstance().getClientInfo().getUserid(), groupPk,
		 			appcode, pagecode);
		}catch(Exception e){
			log.error("获取模板id失败");
			log.error(e);
		}
		
		// Both operators use the same template: the ExtBillCard operator renders 261X, 263X and
		// 264X results, and the BillCard operator renders only 262X.
		ExtBillCardOperator oper = new ExtBillCardOperator(templateId, pagecode); // 模板
		BillCardOperator billCardOperator = new BillCardOperator(templateId, pagecode); // 模板
		JKBXHeaderVO data = null;
		try {
			// Bill types are matched case-insensitively, so "263x" takes this branch as well.
			if ("263X".equalsIgnoreCase(billType)) {
				
				// Loan headers are queried with "jk" here and expense headers with "bx" in the
				// 264X branch; only one id is passed, so only the first header is used.
				List<JKBXHeaderVO> jks = ServiceLocator.find(IBXBillPrivate.class).queryHeadersByPrimaryKeys(new String[] { openbillid },"jk");
				
				if (jks == null || jks.size() == 0) {
					log.error("该单据不存在，因此无法提交。单据主键为："+openbillid+"，单据类型为："+billType);
					ExceptionUtils.wrapBusinessException("该单据不存在，因此无法提交。单据主键为："+openbillid+"，单据类型为："+billType);
				}
				JKBXHeaderVO head = jks.get(0);
				JKBXVO vo = ServiceLocator.find(IBXBillPrivate.class).retriveItems(head);
				
				// The frozen check runs on the full bill with its items, before the submit call,
				// and uses the "djbh" field.
				ErmBillUIUtil.checkFrozenForErm(new JKBXVO[]{vo}, false, "djbh");
				
				IExpenseaccountService service = ServiceLocator.find(IExpenseaccountService.class);
				// The jk/bx service receives the trade type under "pk_tradetype", while the 261X
				// and 262X branches store it under "tradetype".
				param.setParameter("pk_tradetype",djlxbm);
				Object ret = service.submitJKBX(vo,param);
				
				// When the service does not return a Map, control leaves the if chain and the grid
				// reply built after it is returned.
				if (ret instanceof Map){
					JKBXVO jkbxVo = (JKBXVO)((Map) ret).get("billvo");
					BXBillVO retvo = BXBillVO.getBXBillVO(jkbxVo);
					ExtBillCard rocard = oper.toCard(retvo); // 转化为前台数据
					// The card's page id comes from the request's pagecode parameter, not from the
					// portal pagecode used to choose the template.
					rocard.setPageid(param.getParameter("pagecode").toString());
					Translator translator = new Translator();
					translator.translate(rocard); // 多语转化
					if(rocard != null){
						// The bill is translated before the display scale is applied. The 261X
						// branch skips translation and calls afterQueryScale instead.
						DataChangeLogic.setViewScale(rocard.getHead(), rocard.getAllBodys());									
					}								
					((Map) ret).put("bill", rocard);
					return ret;			
				} 
				
			} else if ("264X".equalsIgnoreCase(billType)) {

				List<JKBXHeaderVO> jks = ServiceLocator.find(IBXBillPrivate.class).queryHeadersByPrimaryKeys(new String[] { openbillid },"bx");
				if (jks == null || jks.size() == 0) {
					log.error("该单据不存在，因此无法提交。单据主键为："+openbillid+"，单据类型为："+billType);
					ExceptionUtils.wrapBusinessException("该单据不存在，因此无法提交。单据主键为："+openbillid+"，单据类型为："+billType);
				}
				JKBXHeaderVO head = jks.get(0);
				JKBXVO vo = ServiceLocator.find(IBXBillPrivate.class).retriveItems(head);
				
				ErmBillUIUtil.checkFrozenForErm(new JKBXVO[]{vo}, false, "djbh");
							
				IExpenseaccountService service = ServiceLocator.find(IExpenseaccountService.class);
				param.setParameter("pk_tradetype",djlxbm);
				Object ret = service.submitJKBX(vo,param);
			
				if (ret instanceof Map){
					JKBXVO jkbxVo = (JKBXVO)((Map) ret).get("billvo");
					BXBillVO retvo = BXBillVO.getBXBillVO(jkbxVo);
					ExtBillCard rocard = oper.toCard(retvo); // 转化为前台数据
					rocard.setPageid(param.getParameter("pagecode").toString());
					Translator translator = new Translator();
					translator.translate(rocard); // 多语转化
					if(rocard != null){
						DataChangeLogic.setViewScale(rocard.getHead(), rocard.getAllBodys());									
					}								
					((Map) ret).put("bill", rocard);
					return ret;						
				} 
				
			}else if ("261X".equalsIgnoreCase(billType)){
				AggMatterAppVO aggMatterAppVO = null;
				AggMatterAppVO[] aggMatterAppVOs = null;
				aggMatterAppVOs = ServiceLocator.find(IErmMatterAppBillQuery.class).queryBillByPKs(new String[]{openbillid});
				// When no bill is found, the 261X and 262X branches throw a BusinessException with
				// a resource message, while 263X and 264X report a text message that includes the
				// id and the type.
				if (ERMValueCheck.isEmpty(aggMatterAppVOs)){
					throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("2011002_0", "02011002-0005"));
				}
				IFysqMainService service = ServiceLocator.find(IFysqMainService.class);
				aggMatterAppVO = aggMatterAppVOs[0] ;
				FYSQBillVO vo = FYSQBillVO.getFYSQBillVO(aggMatterAppVO);
				param.setParameter("tradetype",djlxbm);
				// The submit result's "billvo" entry is read back as an FYSQBillVO and rendered
				// through the ExtBillCard operator.
				Object ret = service.submitFYSQ(vo,param);
				if (ret instanceof Map){
					FYSQBillVO revo = (FYSQBillVO)((Map) ret).get("billvo");
					ExtBillCard rocard = oper.toCard(revo); // 转化为前台数据
					if(rocard != null){
						DataChangeLogic.afterQueryScale(rocard.getHead(), rocard.getAllBodys());									
					}								
					((Map) ret).put("bill", rocard);
					return ret;			
				} 
				
			} else if ("262X".equalsIgnoreCase(billType)) {
				AggAccruedBillVO aggAccruedBillVO = null;
				AggAccruedBillVO[] aggAccruedBillVOs = null;
				aggAccruedBillVOs = ServiceLocator.find(IErmAccruedBillQuery.class).queryBillByPks(new String[]{openbillid});
				if (ERMValueCheck.isEmpty(aggAccruedBillVOs)){
					throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("2011002_0", "02011002-0005"));
				}
				aggAccruedBillVO = aggAccruedBillVOs[0] ;
				FYYTBillVO submitBillVO = FYYTBillVO.getFYYTBillVO(aggAccruedBillVO);
				
				IAccruedService service = ServiceLocator.find(IAccruedService.class);
				param.setParameter("tradetype", djlxbm);
				// The accrued bill is converted to an FYYTBillVO and submitted with the same
				// merged param as the other branches.
				Object ret = service.submit(submitBillVO, param);

				if (ret instanceof Map) {
					FYYTBillVO revo = (FYYTBillVO) ((Map) ret).get("billvo");
					BillCard rocard = billCardOperator.toCard(revo); // 转化为前台数据
					((Map) ret).put("bill",
							GridCompareUtils.compareBillCardGrid(billCardOperator.getOriginBillcard(), rocard));
					return ret;
				}
				
			} else {
				// An unsupported type is raised inside the try block, so it also passes through
				// the catch below. It is not a budget exception, so it reaches
				// ExceptionUtils.wrapException.
				log.error("该单据类型不支持提交操作，单据类型为："+billType);
				ExceptionUtils.wrapBusinessException("该单据类型不支持提交操作，单据类型为："+billType);
			}
			
			// Reached only when the submit service returned something other than a Map: the header
			// is reloaded by id and rendered with the list template "201104DJGL_LIST", and
			// proGridDigit then adjusts the grid's digits.
			IBillManageService billManageService = ServiceLocator.find(IBillManageService.class);
			List<JKBXHeaderVO> voList = billManageService.queryBillInfoByPks(new String[] { openbillid });
			if (voList != null && voList.size() > 0) {
				data = voList.get(0) ;
			}
			Grid grid = new Grid();
			GridOperator go = new GridOperator("201104DJGL_LIST"); // 模板
			grid = go.toGrid(new JKBXHeaderVO[] { data});
			InitBillsUtil.proGridDigit(grid);
			return grid;
	
			
		}catch (Exception e) {
			JSONObject retjson=new JSONObject();
			// The exception from ExceptionUtils.unmarsh is tested by type, while the original e is
			// what goes to wrapException.
			Throwable targetEx = ExceptionUtils.unmarsh(e);
			if(targetEx instanceof BugetAlarmBusinessException){
				// A budget alarm replies with success "true" and Alarm "Y". proBudgetCheck "Y" is
				// added only when the request's proBudgetCheck parameter is exactly the string
				// "true".
				String proBudgetCheck = (String)param.getParameter("proBudgetCheck");
				if("true".equals(proBudgetCheck))
					retjson.put("proBudgetCheck", "Y");
				retjson.put("Alarm", "Y");
				retjson.put("success", "true");
				retjson.put("message", targetEx.getMessage());
			} else if(targetEx instanceof ProjBudgetAlarmBusinessException) {
				// A project budget alarm replies with AlarmType "Project" and success "true" but
				// never sets proBudgetCheck.
				retjson.put("AlarmType", "Project");
				retjson.put("Alarm", "Y");
				retjson.put("success", "true");
				retjson.put("message", targetEx.getMessage());
			} else if(targetEx instanceof BugetControlBusinessException){
				// A budget control exception is the only handled case that replies with success
				// "false".
				retjson.put("control", "Y");
				retjson.put("success", "false");
				retjson.put("message", targetEx.getMessage());
			} else {
				ExceptionUtils.wrapException(e);
			}
			return retjson;
	}
	}
}
