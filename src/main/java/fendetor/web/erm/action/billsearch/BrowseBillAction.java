/*
 * Works out where to open a single bill. It reads the bill type, transaction type, bill id, group
 * and source system from the JSON body and builds a QryConditionVO through RPBusiclassUtil_PUB. It
 * then asks IBusiPortal for an approve URL or a show URL, depending on the app code. On the
 * approve path it also checks the user's right to the returned app and looks up a template id,
 * which is sent back as ssc_templetid. For most paths the returned JSON's data object also gets
 * the condition VO's appname.
 */
package fendetor.web.erm.action.billsearch;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import nc.bs.logging.Logger;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessRuntimeException;
import nc.vo.sscrp.rpbill.QryConditionVO;

import fendetor.commons.lang.StringUtils;
import fendetor.framework.core.json.IJson;
import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.action.itf.ICommonAction;
import fendetor.framework.web.container.IRequest;
import fendetor.framework.web.container.SessionContext;
import fendetor.framework.web.json.JsonFactory;
import fendetor.pubitf.baseapp.apprbac.IAppAndOrgPermQueryPubService;
import fendetor.pubitf.platform.template.IAppTemplateAssignment;
import fendetor.pubitf.sscrp.rpbill.IBusiPortal;
import fendetor.web.erm.util.billquery.RPBusiclassUtil_PUB;
import fendetor.web.sscrp.es.RPExtendSence;
import fendetor.web.ssctp.es.TPExtendSence;

/**
 * 单据查看
 */
public class BrowseBillAction implements ICommonAction {

	@Override
	public Object doAction(IRequest request) {
    	IJson json = JsonFactory.create();
    	String read = request.read();
		// A null body leaves every field as an empty string, which then fails the billid check
		// below.
		Map<String, String> map = json.fromJson(read, Map.class);
		// 单据类型
		String billtypeCode = map == null ? "" : map.get("billtypeCode");
		String transtypeCode = map == null ? "" : map.get("transtypeCode");
		// 单据主键
		String billid = map == null ? "" : map.get("billid");
		// 当前集团
		String pk_group = map == null ? "" : map.get("pk_group");
		// 来源系统
		String srcsys = map == null ? "" : map.get("srcsys");
		// An empty group falls back to the session group, which also makes the cross-group test
		// below come out false.
		if(StringUtils.isEmpty(pk_group)){
			pk_group = SessionContext.getInstance().getClientInfo().getPk_group();
		}
		// 当前用户
		String userid = SessionContext.getInstance().getClientInfo().getUserid();
		//判断billid是否传递
		if(StringUtils.isEmpty(billid)){
			throw new BusinessRuntimeException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1056001_0","01056001-0000"));
		}
		
		JSONObject urlJson = null;
		
		String appcode = request.readSysParam().getAppcode();
		
		QryConditionVO qryvo = null;
		
		// These three app codes take the approve path; 701001RWCL uses the TPExtendSence scene
		// code and the other two use scene 4.
		if("701001RWCL".equals(appcode) || "70400104".equals(appcode) || "70400105".equals(appcode)){
			qryvo = new QryConditionVO();
			if ("701001RWCL".equals(appcode)) {
				qryvo = RPBusiclassUtil_PUB.createQryConditionVO(billtypeCode, 
						transtypeCode, billid, TPExtendSence.SENCECODE, pk_group);
			} else {
				qryvo = RPBusiclassUtil_PUB.createQryConditionVO(billtypeCode, 
						transtypeCode, billid, 4, pk_group);
			}
			
			urlJson = ServiceLocator.find(IBusiPortal.class).getURL4Approve(qryvo);
			
			IAppTemplateAssignment iAppTemplateAssignment = ServiceLocator.find(IAppTemplateAssignment.class);
			String templateId = "";
			boolean is_haspower = true;
			boolean groupmore = false;
			try {
				JSONObject data = urlJson.getJSONObject("data");
				// A group that differs from the session group marks the request as cross-group.
				if(!pk_group.equals(SessionContext.getInstance().getClientInfo().getPk_group())){
					groupmore = true;
				}
				// The permission check runs only for same-group requests whose source system is
				// not sscqm; a failing permission service counts as no permission.
				if(!groupmore && !"sscqm".equals(srcsys)) {//非跨集团且非sscqm来源时校验应用权限
					try {
						is_haspower = (ServiceLocator.find(IAppAndOrgPermQueryPubService.class)).userHasPermOfAppcode(userid,data.getString("appcode"), pk_group);
					} catch(Exception permEx) {
						Logger.error(permEx.getMessage(), permEx);
						is_haspower = false;
					}
				}
				
				// A cross-group lookup passes null in place of the user id; a same-group lookup
				// passes the session user.
				if(groupmore) {
					templateId = iAppTemplateAssignment.getPriorTemplateID(null, pk_group, data.getString("appcode"), data.getString("pagecode"));
				}else {
					templateId = iAppTemplateAssignment.getPriorTemplateID(SessionContext.getInstance().getClientInfo().getUserid(), pk_group, data.getString("appcode"), data.getString("pagecode"));
				}
			}catch(Exception e) {
				Logger.error(e.getMessage(), e);
			}
			// Thrown outside the try block so that it reaches the caller instead of being logged.
			if(!is_haspower) {
				throw new BusinessRuntimeException(NCLangRes4VoTransl.getNCLangRes().getStrByID("100001baseapp_0","0100001baseapp-0139"));
			}
			
			JSONObject paraData = (JSONObject)urlJson.get("data");
			if(paraData!=null){
				paraData.put("appname", qryvo.getAppname());
			}
			urlJson.put("ssc_templetid", templateId);
		}else{
			// 105602BZPT asks for the show URL with the RPExtendSence scene code and adds no
			// appname to the data.
			if("105602BZPT".equals(appcode)) {
				urlJson = ServiceLocator.find(IBusiPortal.class).getURL4Show(
						RPBusiclassUtil_PUB.createQryConditionVO(billtypeCode, 
								transtypeCode, billid, RPExtendSence.SENCECODE, pk_group));
			} else {
				// All remaining app codes ask for the show URL with scene 4.
				qryvo = new QryConditionVO();
				qryvo = RPBusiclassUtil_PUB.createQryConditionVO(billtypeCode, 
						transtypeCode, billid, 4, pk_group);
				urlJson = ServiceLocator.find(IBusiPortal.class).getURL4Show(qryvo);
				JSONObject paraData = (JSONObject)urlJson.get("data");
				if(paraData!=null){
					paraData.put("appname", qryvo.getAppname());
				}
			}
		}

		
		return urlJson;
	}

}
