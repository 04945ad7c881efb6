/*
 * Handles a bill search request and returns list and card data for one page of bills. The JSON
 * body becomes a map, a page template chosen by the app code adds its query area to that map, and
 * RPBillQryUtil4Erm turns the map into a table name and a SQL condition. IRPBillQueryService then
 * gives a total count and one page of AggRPBillVO under that same table and condition. Page
 * figures are worked out from the count, and RPBillConvertUtilForErm fills the list and card
 * objects returned under "rplist" and "rpcard".
 */
package fendetor.web.erm.action.billsearch;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import nc.bs.logging.Logger;
import nc.bs.sscrp.pub.query.PageInfo;
import nc.vo.pub.BusinessException;
import nc.vo.pub.BusinessRuntimeException;
import nc.vo.pub.lang.UFDouble;
import nc.vo.sscrp.rpbill.AggRPBillVO;

import fendetor.framework.core.json.IJson;
import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.action.itf.ICommonAction;
import fendetor.framework.web.container.IRequest;
import fendetor.framework.web.json.JsonFactory;
import fendetor.framework.web.ui.config.Area;
import fendetor.framework.web.ui.config.ITempletResource;
import fendetor.framework.web.ui.config.PageTemplet;
import fendetor.framework.web.ui.config.TempletQueryPara;
import fendetor.framework.web.ui.config.TempletResource;
import fendetor.pubitf.sscrp.rpbill.IRPBillQueryService;
import fendetor.web.erm.action.billsearch.query.RPBillQryCondition;
import fendetor.web.erm.action.billsearch.util.RPBillConvertUtilForErm;
import fendetor.web.erm.action.billsearch.util.RPBillQryUtil4Erm;

/**
 * 报销单查询action，返回列表和卡片数据
 */
public class BillSearchForErmAction implements ICommonAction {

	@Override
	public Object doAction(IRequest request) {
    	IJson json = JsonFactory.create();
    	String read = request.read();
    	Map<String, Object> map = json.fromJson(read, Map.class);
		// The order info is read from the map as first parsed, before the map is replaced by the
		// blur-key step further down.
		List<Map<String, String>> orderInfoList = (List<Map<String, String>>)map.get(RPBillQryCondition.ORDERBYINFO);
		PageInfo pageInfo = null;
		
		String appcode = request.readSysParam().getAppcode();
		ITempletResource resource = new TempletResource();
		TempletQueryPara para = new TempletQueryPara();
		// Only the two 201102 app codes set this flag; it later adds a clause that drops bills
		// whose busiid matches a row in er_mtapp_bill with close_status 1.
		boolean filterCloseMtapp = false;
		// 201102TZSP is queried as 201102TZFY, so both codes share the 201102GLDJ template; any
		// other code queries with no app or page code set on the parameter.
		if("201103DJCX".equals(appcode))
			para.setPagecode("201103DJCX_list_001");
		else if("201102TZFY".equals(appcode) || "201102TZSP".equals(appcode)){
			para.setAppcode("201102TZFY");
			para.setPagecode("201102GLDJ");
		}
		PageTemplet templet = resource.query(para);
		// The oid, area code and query type go into the same map that the condition builder later
		// receives, so they must be set before the query step.
		if(!"201102TZFY".equals(appcode) && !"201102TZSP".equals(appcode)){
			Area area = templet.getArea("searchArea");
			map.put("oid", area.getOid());
			map.put("queryAreaCode", "searchArea");
			map.put("querytype", "tree");
		}else{
			filterCloseMtapp = true;
			Area area = templet.getArea("rplist");
			map.put("oid", area.getOid());
			map.put("queryAreaCode", "rplist");
			map.put("querytype", "tree");
		}
	
		// Each of size and number is read only when it is a Double or a String, for example "10"
		// gives 10 and 20.0 gives 20; any other type leaves that field unset.
		if(map.containsKey("pageinfo")){
			pageInfo = new PageInfo();
			Map<String, Object> pageinfo = (Map) map.get("pageinfo");
			Object size = pageinfo.get("size");
			Object number = pageinfo.get("number");
			if(size instanceof Double)
				pageInfo.setPageSize(new UFDouble((Double) size).intValue());
			else if(size instanceof String)
				pageInfo.setPageSize(new UFDouble((String) size).intValue());
			if(number instanceof Double)
				pageInfo.setPageIndex(new UFDouble((Double) number).intValue());
			else if(number instanceof String)
				pageInfo.setPageIndex(new UFDouble((String) number).intValue());
		}
		
		JSONObject result = new JSONObject();
		
		IRPBillQueryService iRPBillQueryService = ServiceLocator.find(IRPBillQueryService.class);
		int total = 0;
		AggRPBillVO[] retvos = null;

		try{
			Object queryKey = map.get("queryKey");
			map.put("querycondition", queryKey);
			// An explicit false queryKey skips the query: the result is an empty array and total
			// stays 0.
			if(queryKey instanceof Boolean && false == (Boolean)queryKey){
				retvos = new AggRPBillVO[0];
			}else{
				String billTable = "";
				if("Y".equals(map.get("isfytzrelation")))
					billTable = RPBillQryUtil4Erm.getBillTableForBillRelation();
				else
					billTable = RPBillQryUtil4Erm.getTableForBillSearch(map, "main");

				// The map returned here replaces the local map, so the condition below is built
				// from the processed map.
				map = RPBillQryUtil4Erm.dealBlurKeyForBillSearch(map, "billsearch");
				String allCondition = RPBillQryUtil4Erm.getAllConditionForBillSearch(map, getFlag(), "search");//这里最后的search表示是查询情况
				if(filterCloseMtapp)
					allCondition += " and busiid not in (select pk_mtapp_bill from er_mtapp_bill where close_status=1) ";
				// The count and the page query use the same table and condition, so the total
				// matches the rows that the paged query draws from.
				total = iRPBillQueryService.countBillsByConditionForBillSearch(billTable, allCondition, null);
				retvos = iRPBillQueryService.queryBillsByConditionForBillSearch(billTable, allCondition, pageInfo, RPBillQryUtil4Erm.getOrderInfo(orderInfoList, null), null);
			}
		}catch(BusinessException e){
			Logger.error(e.getMessage(), e);
			// The checked exception is logged and then rethrown unchecked, because doAction
			// declares no checked exceptions.
			throw new BusinessRuntimeException(e.getMessage(), e);
		}
		
		if(retvos == null)
			retvos = new AggRPBillVO[0];
		// Without pageinfo the query is not paged, so one page holds every bill found.
		if(pageInfo == null){
			pageInfo = new PageInfo();
			// Math.max keeps the page size at least 1, so the division below cannot be by zero:
			// with total 0 the size is 1 and totalPages is 0.
			pageInfo.setPageSize(Math.max(total, 1));
		}
		pageInfo.setTotal(total);
		// Rounds the page count up: total 25 with size 10 gives 25 % 10 = 5, so 2 + 1 = 3 pages;
		// total 20 gives 2.
		if (total % pageInfo.getPageSize() > 0) {
			pageInfo.setTotalPage(total / pageInfo.getPageSize() + 1);
		} else {
			pageInfo.setTotalPage(total / pageInfo.getPageSize());
		}
		
		JSONObject pageInfoJson = new JSONObject();
		pageInfoJson.put("number", pageInfo.getPageIndex());
		pageInfoJson.put("size", pageInfo.getPageSize());
		pageInfoJson.put("totalElements", pageInfo.getTotal());
		pageInfoJson.put("totalPages", pageInfo.getTotalPage());
		
		JSONObject listTableJson = new JSONObject();
		JSONObject cardTableJson = new JSONObject();
		listTableJson.put("areacode", "rplist");
		listTableJson.put("pageinfo", pageInfoJson);
		// translate writes the converted bills into both JSON objects, so listTableJson must
		// already hold its area code and page info.
		RPBillConvertUtilForErm.translate(retvos, listTableJson, cardTableJson, appcode);//转换
		result.put("rplist", listTableJson);
		result.put("rpcard", cardTableJson);
		
		return result;
	}

    /**
     * Passed as the flag argument when the search condition is built.
     */
    public String getFlag() {
        return "erm";
    }
}
