/*
 * Supports pulling matter-app bills into a JKBXVO. Two query helpers pass a query scheme's WHERE
 * SQL and a trade type to IFysqToJKBXService. openByMtapp builds a JKBXVO from the selected detail
 * pks, converts it for the page through ExtBillCardOperator, resets exchange rates and loads
 * reimbursement rules through IExpenseaccountService. It returns the VO and writes the rule
 * results, the NC004 parameter and the org's local currency into the request parameters.
 */
package fendetor.web.erm.util.expenseaccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.fendetor.dto.erm.expenseaccount.JKBillVO;
import nc.fendetor.util.erm.expenseaccount.ERMReimResultVO;
import nc.fendetor.util.erm.expenseaccount.RequestParam;
import nc.pubitf.para.SysInitQueryForNcc;
import nc.pubitf.uapbd.CurrencyRateUtilHelper;
import nc.ui.querytemplate.querytree.IQueryScheme;
import nc.vo.bd.rate.util.RateReturnObject;
import nc.vo.ep.bx.BXBusItemVO;
import nc.vo.ep.bx.JKBXHeaderVO;
import nc.vo.ep.bx.JKBXVO;
import nc.vo.erm.matterapp.AggMatterAppVO;
import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDate;
import nc.web.pub.erm.utils.ExchangeRateUtil;

import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.ui.pattern.extbillcard.ExtBillCardOperator;
import fendetor.pubitf.erm.expenseaccount.jkbx.IExpenseaccountService;
import fendetor.pubitf.erm.expenseaccount.jkbx.IFysqToJKBXService;

import org.springframework.util.ObjectUtils;

public class LoanmanageMainUtil {
	
	/**
	 * 根据查询方案查询可拉单的费用申请单
	 * @param scheme
	 * @param tradetype
	 * @return
	 * @throws Exception
	 */
	public static AggMatterAppVO[] queryBillFromMtapp(IQueryScheme scheme, String tradetype) throws Exception {
        String billtypecode = tradetype;
        // Only the WHERE part of the scheme goes to the service, and the trade type is passed on
        // as the bill type code.
        String queryString = scheme.getWhereSQLOnly();
        return ServiceLocator.find(IFysqToJKBXService.class)
                .queryBillFromMtapp(queryString, billtypecode);
    }
	
	/**
	 * 借款拉单
	 */
	public static AggMatterAppVO[] queryBillFromMtappWithoutJe(IQueryScheme scheme, String tradetype) throws Exception {
        String billtypecode = tradetype;
        String queryString = scheme.getWhereSQLOnly();
        // Same inputs as queryBillFromMtapp, but sent to the service's
        // queryBillFromMtappWithoutJe.
        return ServiceLocator.find(IFysqToJKBXService.class)
                .queryBillFromMtappWithoutJe(queryString, billtypecode);
    }
	
	/**
	 * 拉单处理 根据所选申请单，转借款单
	 * @param transferIds
	 * @param pagecode
	 * @param param
	 */
	public static JKBXVO openByMtapp(List<Map<String, Object>> transferIds, String pagecode,RequestParam param)throws Exception {
		String funnode = "20110ETLB";
		String billtypecode = (String) param.getParameter("tradetype");
		String templateId = param.getParameter("templateid") == null ? null : param.getParameter("templateid").toString();
		
		// Only the first entry of transferIds is read, so the list must be non-empty. Its "bodys"
		// value must be a list of maps whose "pk" strings become the detail pks.
		Map<String, Object> map = transferIds.get(0);
		List<Map<String, Object>> detailList = new ArrayList<Map<String, Object>>();
		detailList = (List<Map<String, Object>>) map.get("bodys");
		List<String> pk_detailList = new ArrayList<String>();
		for (Map<String, Object> detail : detailList) {
			pk_detailList.add((String) detail.get("pk"));
		}
		String[] pk_details = pk_detailList.toArray(new String[pk_detailList.size()]);
		JKBXVO jkbxvo = ServiceLocator.find(IFysqToJKBXService.class)
				.setJKBillVObyMtappVO(funnode, billtypecode, pk_details);
		JKBillVO billvo = JKBillVO.getJKBillVO(jkbxvo);

		ExtBillCardOperator convertor = new ExtBillCardOperator(pagecode);
		// The card conversion runs on billvo before the rate reset and reimbursement loading
		// below.
		convertor.toCard(billvo);
		
		//数据加载之后 重新取汇率并加载报销标准
		IExpenseaccountService accService = ServiceLocator.find(IExpenseaccountService.class);
		dealRateForSqJk(jkbxvo);
		Map<String, List<SuperVO>> resultReimDimData = null;
		// The returned array is read by position: index 0 is reimsrc, 1 is the dimension data map
		// (which replaces the null passed in before loadReim uses it), and 2 is the rule item
		// keys.
		Object [] arr = accService.getReimDimList(jkbxvo, resultReimDimData);
		String reimsrc = (String)arr[0];
		resultReimDimData = (Map<String, List<SuperVO>>)arr[1];
		String reimruleitemkeys =(String)arr[2];
		ERMReimResultVO[] reimResultVOs =accService.loadReim(jkbxvo, "",(String)param.getParameter("appcode"),-1,resultReimDimData, templateId);
		String reimmsg = "";
		String showitemkey = "";
		// Only the first result's message and show-item key are kept; with no results both stay
		// empty strings.
		if(reimResultVOs != null && reimResultVOs.length > 0){
			reimmsg = reimResultVOs[0].getMsg();
			showitemkey = reimResultVOs[0].getShowItemKey();
		}
		String nc004 = SysInitQueryForNcc.getParaString(InvocationInfoProxy.getInstance().getGroupId(), "NC004");
		// The parent's pk_org must be non-null for toString. Its local currency pk is returned to
		// the caller as ZZBWB.
		String dest_currency_pk = CurrencyRateUtilHelper.getInstance().getLocalCurrtypeByOrgID(billvo.getParentVO().getAttributeValue("pk_org").toString());

		param.setParameter("reimsrc", reimsrc);
		param.setParameter("showitemkey", showitemkey);
		param.setParameter("reimmsg", reimmsg);
		param.setParameter("reimruleitemkeys", reimruleitemkeys);
		param.setParameter("RATECONTORL", nc004);
		param.setParameter("ZZBWB",dest_currency_pk); 
		return jkbxvo;
	}
	
	//拉单后按表头币种、组织、日期重新查询并设置汇率
	private static void dealRateForSqJk(JKBXVO jkbxvo) {
		// A single rate lookup using the header's bzbm, pk_org, zzhllx and djrq is applied to the
		// header and to every child. zzhllyrq is overwritten only when the lookup returns a date;
		// otherwise the existing value stays.
		JKBXHeaderVO headerVO = jkbxvo.getParentVO();
		String bzbm = headerVO.getBzbm();
		String pk_org = headerVO.getPk_org();
		String zzhllx = headerVO.getZzhllx();
		UFDate djrq = headerVO.getDjrq();
		RateReturnObject rateReturnObject = ExchangeRateUtil.queryRateInfos("", "", pk_org, bzbm, zzhllx, djrq);
		headerVO.setBbhl(rateReturnObject.getRate());
		if(!ObjectUtils.isEmpty(rateReturnObject.getDate())){
			headerVO.setZzhllyrq(rateReturnObject.getDate());
		}
		for(BXBusItemVO bxBusItemVO : jkbxvo.getChildrenVO()){
			bxBusItemVO.setBbhl(rateReturnObject.getRate());
			if(!ObjectUtils.isEmpty(rateReturnObject.getDate())){
				bxBusItemVO.setZzhllyrq(rateReturnObject.getDate());
			}
		}
	}
	
}
