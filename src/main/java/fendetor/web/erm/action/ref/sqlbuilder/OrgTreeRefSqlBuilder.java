/*
 * Restricts an organization tree reference to the organizations the current user may use in a
 * given app. getExtraSql takes appcode and the isVerison flag out of the condition map and builds
 * the extra SQL from the remaining entries. It then asks the app/org permission service for
 * permitted org keys and passes them to setFilterPks, using version keys valid today when the flag
 * is Y. The org restriction travels through the filter keys, not the returned SQL text.
 */
package fendetor.web.erm.action.ref.sqlbuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.itf.fi.org.IOrgVersionQueryService;
import nc.vo.pub.lang.UFDate;
import nc.vo.vorg.OrgVersionVO;

import fendetor.framework.core.exception.ExceptionUtils;
import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.container.ClientInfo;
import fendetor.framework.web.container.SessionContext;
import fendetor.framework.web.processor.IRefSqlBuilder;
import fendetor.framework.web.processor.refgrid.RefQueryInfo;
import fendetor.framework.web.ui.meta.RefMeta;
import fendetor.pubitf.baseapp.apprbac.IAppAndOrgPermQueryPubService;
import fendetor.pubitf.platform.db.SqlParameterCollection;

public class OrgTreeRefSqlBuilder implements IRefSqlBuilder
{

  public OrgTreeRefSqlBuilder()
  {
  }

  @Override
  public String getExtraSql(RefQueryInfo para, RefMeta meta)
  {
    Map<String, String> param = new HashMap<String, String>();
    param = para.getQueryCondition();
    // appcode and isVerison are removed before the map reaches getExtraSqlNoParameter, so that
    // call does not see them; the key is spelled isVerison, and callers must send exactly that
    // name.
    String appcode = param.get("appcode");
    param.remove("appcode");
    String isVersion = param.get("isVerison");
    param.remove("isVerison");
    StringBuilder builder = new StringBuilder(" ");
    builder.append("  ");
    builder = UtilRefSqlBuilder.getExtraSqlNoParameter(param, builder);
    new UtilRefSqlBuilder().getExtraCrossRule(para, param);
    
    ClientInfo clientInfo = SessionContext.getInstance().getClientInfo();
    
    String[] pkorgs = null;
    try {
    	pkorgs = ServiceLocator.find(IAppAndOrgPermQueryPubService.class)
		.queryUserPermOrgPksByApp(clientInfo.getUserid(), appcode, clientInfo.getPk_group());
		// With no permitted orgs (a null or empty array), setFilterPks is never called.
		if(pkorgs != null && pkorgs.length > 0){
			if("Y".equals(isVersion)){
				Map<String,OrgVersionVO> orgVersionVOsByOrgsAndDate = ServiceLocator.find(IOrgVersionQueryService.class)
    					.getOrgVersionVOsByOrgsAndDate(pkorgs,new UFDate());
				// If no version records come back for today's date, the plain org keys are used
				// instead; for example, three permitted orgs and an empty version map still filter
				// by those three org keys.
				if(orgVersionVOsByOrgsAndDate != null && !orgVersionVOsByOrgsAndDate.isEmpty()){
					List<String> orgVids = new ArrayList<String>();
					for(String key : orgVersionVOsByOrgsAndDate.keySet()){
						OrgVersionVO orgVO = orgVersionVOsByOrgsAndDate.get(key);
						orgVids.add(orgVO.getPk_vid());
					}
					para.setFilterPks(orgVids.toArray(new String[0]));
				}else{
					para.setFilterPks(pkorgs);
				}
			}else{
				para.setFilterPks(pkorgs);
			}
		}
	} catch (Exception e) {
		ExceptionUtils.wrapException(e);
	}
    return builder.toString();
  }

  @Override
  public SqlParameterCollection getExtraSqlParameter(RefQueryInfo para, RefMeta meta)
  {
    SqlParameterCollection sc = new SqlParameterCollection();
    // 处理参照查询条件中的参数
    Map<String, String> param = new HashMap<String, String>();
    param = para.getQueryCondition();
    UtilRefSqlBuilder.getExtraParameter(param, meta, sc);

    return sc;
  }

  @Override
  public String getOrderSql(RefQueryInfo para, RefMeta meta)
  {
    return null;
  }

}
