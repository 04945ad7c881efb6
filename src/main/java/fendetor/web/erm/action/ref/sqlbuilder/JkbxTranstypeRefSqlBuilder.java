/*
 * Supplies extra WHERE conditions for a transaction-type reference. getExtraSql returns fixed
 * filters on parent bill type and bill type code, plus a subquery scoped to the session's group.
 * getExtraSqlParameter fills parameters from the query-condition map through
 * UtilRefSqlBuilder.getExtraParameter, and getOrderSql supplies no ordering.
 */
package fendetor.web.erm.action.ref.sqlbuilder;

import java.util.HashMap;
import java.util.Map;

import fendetor.framework.web.container.SessionContext;
import fendetor.framework.web.processor.IRefSqlBuilder;
import fendetor.framework.web.processor.refgrid.RefQueryInfo;
import fendetor.framework.web.ui.meta.RefMeta;
import fendetor.pubitf.platform.db.SqlParameterCollection;

public class JkbxTranstypeRefSqlBuilder implements IRefSqlBuilder
{

  @Override
  public String getExtraSql(RefQueryInfo para, RefMeta meta)
  {
    Map<String, String> param = new HashMap<String, String>();
    param = para.getQueryCondition();
    StringBuilder builder = new StringBuilder(" ");
    // The group key comes from the current session's client info, so the same request yields
    // different SQL for users logged into different groups.
    String pk_group = SessionContext.getInstance().getClientInfo().getPk_group();
    builder.append(" and parentbilltype in ('263X','264X') ");
    builder.append(" and pk_billtypecode not in ('2647','264a') ");
    // 排除本集团中 bxtype = 2 的借款/报销交易类型
    builder.append(" and pk_billtypecode not in(select djlxbm  from er_djlx where djdl in ('jk','bx') and bxtype = 2 and pk_group = '"+pk_group+"') ");
    new UtilRefSqlBuilder().getExtraCrossRule(para, param);
    return builder.toString();
  }

  @Override
  public SqlParameterCollection getExtraSqlParameter(RefQueryInfo para, RefMeta meta)
  {
    SqlParameterCollection sc = new SqlParameterCollection();
    Map<String, String> param = new HashMap<String, String>();
    param = para.getQueryCondition();
    UtilRefSqlBuilder.getExtraParameter(param, meta, sc);
    return sc;
  }

  @Override
  public String getOrderSql(RefQueryInfo para, RefMeta meta)
  {
    // Returns null, so this builder contributes no ordering clause.
    return null;
  }

}
