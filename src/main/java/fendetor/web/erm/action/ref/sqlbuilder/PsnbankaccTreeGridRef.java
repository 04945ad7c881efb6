/*
 * Works like the plain bank-account reference but is also pinned to one person. getExtraSql
 * resolves pk_psndoc, embeds it as a literal, and adds positional placeholders for bank type and
 * dr. getExtraSqlParameter supplies the pid and 0 in that same order, followed by the helper's
 * parameters.
 */
package fendetor.web.erm.action.ref.sqlbuilder;

import java.util.HashMap;
import java.util.Map;

import nc.bs.framework.common.InvocationInfoProxy;

import fendetor.framework.web.processor.IRefSqlBuilder;
import fendetor.framework.web.processor.refgrid.RefQueryInfo;
import fendetor.framework.web.processor.reftree.TreeRefQueryInfo;
import fendetor.framework.web.ui.meta.RefMeta;
import fendetor.pubitf.platform.db.SqlParameterCollection;

import org.apache.commons.lang3.StringUtils;

public class PsnbankaccTreeGridRef implements IRefSqlBuilder
{

  public PsnbankaccTreeGridRef()
  {
  }

  @Override
  public String getExtraSql(RefQueryInfo para, RefMeta meta)
  {
    Map<String, String> param = new HashMap<String, String>();
    param = para.getQueryCondition();
    StringBuilder builder = new StringBuilder(" ");
    String pk_psndoc =null;
    // The first time no pk_psndoc invocation property exists, the value from the condition map is
    // stored there. Later calls in the same invocation context reuse the stored value even if the
    // map holds another one. A null stored value means the map is read again on the next call.
    if(InvocationInfoProxy.getInstance().getProperty("pk_psndoc")== null){
    	pk_psndoc = param.get("pk_psndoc");
    	InvocationInfoProxy.getInstance().setProperty("pk_psndoc", pk_psndoc);
    }else{
    	pk_psndoc =  InvocationInfoProxy.getInstance().getProperty("pk_psndoc");
    }
    
    // Removed whether or not it was used, so getExtraSqlNoParameter never sees pk_psndoc; a null
    // value is concatenated as the text null, and quotes in a real value are doubled.
    param.remove("pk_psndoc");
    builder.append(" and pk_psndoc = '"+(pk_psndoc == null ? null : pk_psndoc.replace("'", "''"))+"' ");
    TreeRefQueryInfo tr = (TreeRefQueryInfo) para;
    if (!StringUtils.isEmpty(tr.getPid())) {
      builder.append(" and pk_banktype  = ?  ");
    }
    builder.append(" and dr = ? ");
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
    TreeRefQueryInfo tr = (TreeRefQueryInfo) para;
    if (!StringUtils.isEmpty(tr.getPid())) {
      sc.addVarChar(tr.getPid());
    }
    sc.add(0);
    UtilRefSqlBuilder.getExtraParameter(param, meta, sc);

    return sc;
  }

  @Override
  public String getOrderSql(RefQueryInfo para, RefMeta meta)
  {
    return null;
  }

}
