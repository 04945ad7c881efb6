/*
 * Returns the blur-search keys for the bill search screen. It parses the JSON body into a map,
 * picks a page template by app code and adds that template's query area to the map. It then copies
 * queryKey to querycondition and passes the map to RPBillQryUtil4Erm.getBlurkeyForBillSearch. For
 * the 201102 app codes only the page code is set, and the rplist area is read instead of
 * searchArea.
 */
package fendetor.web.erm.action.billsearch;

import com.google.gson.JsonArray;

import java.util.Map;

import nc.bs.logging.Logger;
import nc.vo.pub.BusinessException;

import fendetor.framework.core.json.IJson;
import fendetor.framework.web.action.itf.ICommonAction;
import fendetor.framework.web.container.IRequest;
import fendetor.framework.web.json.JsonFactory;
import fendetor.framework.web.ui.config.Area;
import fendetor.framework.web.ui.config.ITempletResource;
import fendetor.framework.web.ui.config.PageTemplet;
import fendetor.framework.web.ui.config.TempletQueryPara;
import fendetor.framework.web.ui.config.TempletResource;
import fendetor.web.erm.action.billsearch.util.RPBillQryUtil4Erm;

/**
 * 报销单据查询模糊查询action，通过两种模板编码区分不同请求。
 */
public class QrySearchKeyForErmBillSearchAction implements ICommonAction {

	@Override
	public Object doAction(IRequest request) {
    	IJson json = JsonFactory.create();
    	String read = request.read();
    	Map<String, Object> map = json.fromJson(read, Map.class);
		
		String appcode = request.readSysParam().getAppcode();
		ITempletResource resource = new TempletResource();
		TempletQueryPara para = new TempletQueryPara();
		if(appcode != null && "201103DJCX".equals(appcode))
			para.setPagecode("201103DJCX_list_001");
		else if("201102TZFY".equals(appcode) || "201102TZSP".equals(appcode))
			para.setPagecode("201102GLDJ");
		PageTemplet templet = resource.query(para);
		// These keys go into the map handed to the blur-key lookup, so they must be set before
		// that call.
		if("201102TZFY".equals(appcode) || "201102TZSP".equals(appcode)){
			Area area = templet.getArea("rplist");
			map.put("oid", area.getOid());
			map.put("queryAreaCode", "rplist");
			map.put("querytype", "tree");
		}else{
			Area area = templet.getArea("searchArea");
			map.put("oid", area.getOid());
			map.put("queryAreaCode", "searchArea");
			map.put("querytype", "tree");
		}

		Object queryKey = map.get("queryKey");
		map.put("querycondition", queryKey);
		
		// If the lookup throws a BusinessException, the error is only logged and the empty array
		// created here is returned.
		JsonArray result = new JsonArray();
		try{
			result = RPBillQryUtil4Erm.getBlurkeyForBillSearch(map, "billsearch");
		}catch(BusinessException e){
			Logger.error(e.getMessage(), e);
		}
		
		return result;
	}
    
    public String getFlag() {
        return "erm";
    }
}
