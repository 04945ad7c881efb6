/*
 * Restricts a person reference to the persons returned by a subquery built for the current user
 * and transaction type. getExtraSql caches tradetype in the invocation context, strips tradetype
 * and org_id from the condition map, and adds the helper's conditions. It then appends a subquery
 * on bd_psndoc and bd_psnjob whose filter text comes from IBXBillPrivate.getAgentWhereString.
 * getExtraSqlParameter fills parameters from the map only.
 */
package fendetor.web.erm.action.ref.sqlbuilder;

import java.util.HashMap;
import java.util.Map;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.itf.arap.prv.IBXBillPrivate;
import nc.pubitf.rbac.IUserPubService;
import nc.vo.pub.lang.UFDate;

import fendetor.framework.core.exception.ExceptionUtils;
import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.container.SessionContext;
import fendetor.framework.web.processor.IRefSqlBuilder;
import fendetor.framework.web.processor.refgrid.RefQueryInfo;
import fendetor.framework.web.ui.meta.RefMeta;
import fendetor.pubitf.platform.db.SqlParameterCollection;

public class PsndocTreeGridRef implements IRefSqlBuilder
{

  public PsndocTreeGridRef()
  {
  }

  @Override
  public String getExtraSql(RefQueryInfo para, RefMeta meta)
  {
    Map<String, String> param = new HashMap<String, String>();
    param = para.getQueryCondition();
    StringBuilder builder = new StringBuilder(" ");
    String tradetype = null;
    // The first call with no tradetype invocation property stores the map's value. Later calls in
    // the same invocation context reuse the stored one, so a different tradetype in a later map is
    // not picked up.
    if (InvocationInfoProxy.getInstance().getProperty("tradetype") == null) {
      tradetype = param.get("tradetype");
      InvocationInfoProxy.getInstance().setProperty("tradetype", tradetype);
    }
    else {
      tradetype = InvocationInfoProxy.getInstance().getProperty("tradetype");
    }
    param.remove("tradetype");
    param.remove("org_id");
    builder.append("  ");
    builder = UtilRefSqlBuilder.getExtraSqlNoParameter(param, builder);
    String pk_user = SessionContext.getInstance().getClientInfo().getUserid();
    UFDate ud = new UFDate();
    ud.toLocalString();
    try {
      // queryPsnidAndDeptid receives the session user and the invocation group; only the third
      // element of its result is used, as the dwbm argument, and today's date is passed as djrq.
      // Any exception here goes to ExceptionUtils.wrapException before the agent subquery is
      // appended.
      String[] personAndorg = ServiceLocator.find(IBXBillPrivate.class).queryPsnidAndDeptid(
          pk_user, InvocationInfoProxy.getInstance().getGroupId());
      String jkbxr_wherePart = getJkbxrWherePart(pk_user, tradetype == null ? null : tradetype.replace("'", "''"),
          new UFDate().toString(), personAndorg[2]);
      builder.append(jkbxr_wherePart);
    }
    catch (Exception e) {
      ExceptionUtils.wrapException(e);
    }
    new UtilRefSqlBuilder().getExtraCrossRule(para, param);
    return builder.toString();
  }

  /**
   * Looks up the user's pk_psndoc, then places the agent where string inside a distinct person
   * subquery joined to bd_psnjob. The agent text is appended straight after the join condition, so
   * it must begin with its own connector.
   */
  private String getJkbxrWherePart(String pk_user, String djlxbm, String djrq, String dwbm) throws Exception
  {
    String pk_psndoc = ServiceLocator.find(IUserPubService.class).queryPsndocByUserid(pk_user);
    return " AND a.pk_psndoc in (select distinct bd_psndoc.pk_psndoc from bd_psndoc,bd_psnjob where bd_psndoc.pk_psndoc=bd_psnjob.pk_psndoc  "
        + ServiceLocator.find(IBXBillPrivate.class).getAgentWhereString(pk_psndoc, null, djlxbm,
            pk_user, djrq, dwbm) + ")";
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
