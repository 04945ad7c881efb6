package fendetor.web.erm.action.ref.sqlbuilder;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import fendetor.framework.web.processor.refgrid.RefQueryInfo;
import fendetor.framework.web.ui.meta.RefMeta;
import fendetor.pubitf.platform.db.SqlParameterCollection;

/**
 * 参照条件工具：turns the conditions left in a reference's query condition into SQL conditions
 * and their parameters, and its cross-rule restriction into filter pks.
 * <p>
 * getExtraSqlNoParameter appends " and &lt;key&gt; = ? " per remaining entry and keeps the values
 * of those "?" in the query condition itself (key "_refsql_params"); getExtraParameter adds
 * exactly those values. So the SQL of getExtraSql and the parameters of getExtraSqlParameter
 * agree for every builder, also for those that never call getExtraSqlNoParameter (no values are
 * kept for them) and whatever keys a builder removes in one method only.
 */
public class UtilRefSqlBuilder {

  /** Query condition key of the allowed pks from the cross-validation rules. */
  private static final String CROSSRULE = "crossrule";

  /** Query condition key holding the values of the "?" appended by getExtraSqlNoParameter. */
  private static final String PARAM_VALUES = "_refsql_params";

  /** A column, optionally qualified by a table alias. */
  private static final Pattern COLUMN = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)?");

  /**
   * 处理参照查询条件：appends " and &lt;key&gt; = ? " for each entry of the query condition that
   * has a value and names a column (other keys, and the keys of this class, are left out), in
   * the map's order, and keeps the values in the map for getExtraParameter.
   */
  public static StringBuilder getExtraSqlNoParameter(Map<String, String> param, StringBuilder builder) {
    if (param == null) {
      return builder;
    }
    List<String> values = new ArrayList<String>();
    for (Map.Entry<String, String> entry : new ArrayList<Map.Entry<String, String>>(param.entrySet())) {
      String key = entry.getKey();
      String value = entry.getValue();
      if (key == null || CROSSRULE.equals(key) || PARAM_VALUES.equals(key) || !COLUMN.matcher(key).matches()) {
        continue;
      }
      if (value == null || value.trim().length() == 0) {
        continue;
      }
      builder.append(" and ").append(key).append(" = ? ");
      values.add(value);
    }
    param.put(PARAM_VALUES, new Gson().toJson(values.toArray(new String[0])));
    return builder;
  }

  /**
   * 处理参照查询条件中的参数：adds the values of the "?" that getExtraSqlNoParameter appended for
   * this query condition, in the same order; nothing when it appended none.
   */
  public static void getExtraParameter(Map<String, String> param, RefMeta meta, SqlParameterCollection sc) {
    if (param == null || param.get(PARAM_VALUES) == null) {
      return;
    }
    String[] values = new Gson().fromJson(param.get(PARAM_VALUES), String[].class);
    for (int i = 0; values != null && i < values.length; i++) {
      sc.addVarChar(values[i]);
    }
  }

  /**
   * 交叉校验规则：the allowed pks in the query condition (key "crossrule", a JSON array or a
   * comma-separated list, as the value-change actions computed them) become the reference's
   * filter pks. Returns them, or null when the condition has none.
   */
  public String[] getExtraCrossRule(RefQueryInfo para, Map<String, String> param) {
    if (para == null || param == null) {
      return null;
    }
    String value = param.get(CROSSRULE);
    if (value == null || value.trim().length() == 0 || "null".equals(value.trim())) {
      return null;
    }
    List<String> pks = new ArrayList<String>();
    String text = value.trim();
    if (text.startsWith("[")) {
      String[] array;
      try {
        array = new Gson().fromJson(text, String[].class);
      } catch (JsonParseException e) {
        throw new IllegalArgumentException("参照的交叉校验规则不是主键列表：" + value, e);
      }
      for (int i = 0; array != null && i < array.length; i++) {
        if (array[i] != null && array[i].trim().length() > 0) {
          pks.add(array[i].trim());
        }
      }
    } else {
      for (String pk : text.split(",")) {
        if (pk.trim().length() > 0) {
          pks.add(pk.trim());
        }
      }
    }
    if (pks.isEmpty()) {
      return null;
    }
    String[] filterPks = pks.toArray(new String[0]);
    para.setFilterPks(filterPks);
    return filterPks;
  }
}
