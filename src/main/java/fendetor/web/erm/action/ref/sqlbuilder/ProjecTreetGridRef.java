/*
 * Narrows a project tree/grid reference to projects in which a given organization participates.
 * getExtraSql pulls org_id out of the condition map and lets UtilRefSqlBuilder build conditions
 * from the remaining entries. When org_id is present, it also appends a subquery on bd_project_b
 * scoped to the session group. Parameters come from the condition map, and no ordering is set.
 */
package fendetor.web.erm.action.ref.sqlbuilder;

import java.util.HashMap;
import java.util.Map;

import fendetor.framework.web.container.SessionContext;
import fendetor.framework.web.processor.IRefSqlBuilder;
import fendetor.framework.web.processor.refgrid.RefQueryInfo;
import fendetor.framework.web.ui.meta.RefMeta;
import fendetor.pubitf.platform.db.SqlParameterCollection;

public class ProjecTreetGridRef implements IRefSqlBuilder
{

  public ProjecTreetGridRef()
  {

  }

  @Override
  public String getExtraSql(RefQueryInfo para, RefMeta meta)
  {
    Map<String, String> param = new HashMap<String, String>();
    param = para.getQueryCondition();
    StringBuilder builder = new StringBuilder(" ");
    String pk_org = param.get("org_id");
    // org_id is removed before the helper runs, so it is only ever applied through the project
    // subquery below and not as a generic condition.
    param.remove("org_id");
    builder.append("  ");
    builder = UtilRefSqlBuilder.getExtraSqlNoParameter(param, builder);
    // A null or empty org_id skips the project filter entirely; quotes in the value are doubled so
    // it stays one SQL literal, for example A'B becomes A''B.
    if (null != pk_org && !"".equals(pk_org)) {
      String pk_group = SessionContext.getInstance().getClientInfo().getPk_group();
      builder.append(" and pk_project in (select pk_project from bd_project_b where dr=0 and pk_parti_org='" + pk_org.replace("'", "''")
          + "' and pk_group='" + pk_group + "')");
    }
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
