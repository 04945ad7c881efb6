/*
 * Builds extra conditions for a person tree/grid reference grouped by class, optionally scoping
 * departments to an organization. tradetype and org_id are taken out of the condition map, and an
 * org-based department subquery is added when needed. The remaining entries go to
 * UtilRefSqlBuilder.getExtraSqlNoParameter.
 */
package fendetor.web.erm.action.ref.sqlbuilder;

import java.util.HashMap;
import java.util.Map;

import fendetor.framework.web.processor.IRefSqlBuilder;
import fendetor.framework.web.processor.refgrid.RefQueryInfo;
import fendetor.framework.web.ui.meta.RefMeta;
import fendetor.pubitf.platform.db.SqlParameterCollection;

public class PsndocClassTreeGridRef implements IRefSqlBuilder
{

  public PsndocClassTreeGridRef()
  {
  }

  @Override
  public String getExtraSql(RefQueryInfo para, RefMeta meta)
  {
    Map<String, String> param = new HashMap<String, String>();
    param = para.getQueryCondition();
    StringBuilder builder = new StringBuilder(" ");
    builder.append("  ");
    param.remove("tradetype");
    String pk_dept = param.get("pk_dept");
    String org_id = param.get("org_id");
    param.remove("org_id");
    // The org filter applies only when pk_dept is null or empty and org_id is non-empty. For
    // example, an empty pk_dept with org_id O1 adds the subquery, while a set pk_dept stays in the
    // map and is handled by the helper instead.
    if ((pk_dept == null || "".equals(pk_dept)) && (org_id != null && !"".equals(org_id))) {
      builder.append(" and pk_dept in(select pk_dept from org_dept where pk_org='" + org_id.replace("'", "''") + "')");
    }
    builder = UtilRefSqlBuilder.getExtraSqlNoParameter(param, builder);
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
