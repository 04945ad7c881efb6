/*
 * Produces the extra conditions for the product-line grid reference from the query-condition map
 * alone. getExtraSql hands the map to UtilRefSqlBuilder.getExtraSqlNoParameter and then calls
 * getExtraCrossRule, while getExtraSqlParameter fills parameters from the same map through
 * getExtraParameter. getOrderSql returns null.
 */
package fendetor.web.erm.action.ref.sqlbuilder;

import java.util.HashMap;
import java.util.Map;

import fendetor.framework.web.processor.IRefSqlBuilder;
import fendetor.framework.web.processor.refgrid.RefQueryInfo;
import fendetor.framework.web.ui.meta.RefMeta;
import fendetor.pubitf.platform.db.SqlParameterCollection;

public class ProdLineDefaultGridRefSqlBuilder implements IRefSqlBuilder
{

  public ProdLineDefaultGridRefSqlBuilder()
  {

  }

  @Override
  public String getExtraSql(RefQueryInfo para, RefMeta meta)
  {
    Map<String, String> param = new HashMap<String, String>();
    param = para.getQueryCondition();
    StringBuilder builder = new StringBuilder(" ");
    builder.append("  ");
    builder = UtilRefSqlBuilder.getExtraSqlNoParameter(param, builder);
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

  /**
   * Returning null means this builder contributes no ordering text.
   */
  @Override
  public String getOrderSql(RefQueryInfo para, RefMeta meta)
  {
    return null;
  }

}
