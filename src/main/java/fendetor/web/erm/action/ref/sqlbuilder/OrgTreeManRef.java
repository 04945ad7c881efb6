/*
 * Limits an organization tree reference to organizations tied to the current user's manager
 * assignments. getExtraSql asks IExpdetailQueryLinkService for the user, then appends a nested
 * subquery on org_dept and org_orgmanager keyed by that user. Parameters come from the
 * query-condition map through UtilRefSqlBuilder, and no ordering is given.
 */
package fendetor.web.erm.action.ref.sqlbuilder;

import java.util.HashMap;
import java.util.Map;

import nc.bs.logging.Logger;
import nc.vo.pub.BusinessException;

import fendetor.framework.core.exception.ExceptionUtils;
import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.processor.IRefSqlBuilder;
import fendetor.framework.web.processor.refgrid.RefQueryInfo;
import fendetor.framework.web.ui.meta.RefMeta;
import fendetor.pubitf.erm.expdetail.query.IExpdetailQueryLinkService;
import fendetor.pubitf.platform.db.SqlParameterCollection;

public class OrgTreeManRef implements IRefSqlBuilder
{

  public OrgTreeManRef()
  {
  }

  @Override
  public String getExtraSql(RefQueryInfo para, RefMeta meta)
  {
	  IExpdetailQueryLinkService service = ServiceLocator.find(IExpdetailQueryLinkService.class);
    String user = null;
	    try {
	        // A BusinessException is logged and then handed to ExceptionUtils.wrapException; if
	        // execution continues past that, user is still null when the SQL is built.
	        user = (String) service.getUser();
	  } catch (BusinessException e) {
	        Logger.error(e.getMessage(), e);
	        ExceptionUtils.wrapException(e);
	  }
	    
    Map<String, String> param = new HashMap<String, String>();
    param = para.getQueryCondition();
    StringBuilder builder = new StringBuilder(" ");
    // The subquery chain reads inside out: org_orgmanager rows for this cuserid give pk_org
    // values, those values are matched as pk_dept in org_dept, and the owning pk_org of each
    // matching department is kept.
    builder.append(" and pk_org in (select pk_org from org_dept where pk_dept in (select pk_org from org_orgmanager where cuserid = '" + user +"'))");
    new UtilRefSqlBuilder().getExtraCrossRule(para, param);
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
