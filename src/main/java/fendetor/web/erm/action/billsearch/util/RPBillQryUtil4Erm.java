package fendetor.web.erm.action.billsearch.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.sscrp.pub.query.PageInfo;
import nc.vo.pub.BusinessException;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.billtype.BilltypeVO;
import nc.vo.sscrp.rpbill.AggRPBillVO;

import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.container.SessionContext;
import fendetor.pubitf.sscrp.rpbill.IRPBillQueryService;
import fendetor.web.erm.util.billquery.RPBusiclassUtil_PUB;

/**
 * 单据查询工具：builds the table, the condition and the order of the bill search over the
 * shared-service bill table (ssc_rpbill) for this module's bills.
 * <p>
 * The query condition ("querycondition" of the request map) is a condition tree:
 * {"logic": "and" | "or", "conditions": [item...]}, where an item is either a nested tree or
 * {"field": column, "oprtype": "=" | "<>" | ">" | ">=" | "<" | "<=" | "like" | "between" | "in",
 * "value": {"firstvalue": v1, "secondvalue": v2}}. A plain string is the typed (blur) key; a tree
 * may carry the typed key as "blurkey" and the field picked from the suggestions as "blurfield".
 * <p>
 * Values never go into the SQL text: the condition holds "?" and its values are left in the
 * request's invocation context (properties "rpbill.condition": the condition text, and "rpbill.condition.params": a JSON
 * array of the values),
 * because the query service is called with a null parameter argument. The service binds them
 * when the where-clause it gets starts with the condition text returned here.
 */
public class RPBillQryUtil4Erm {

	/** Invocation property: the text of the last condition built here. */
	private static final String PROP_CONDITION = "rpbill.condition";

	/** Invocation property: JSON array (strings) of the values of that condition's "?". */
	private static final String PROP_PARAMS = "rpbill.condition.params";

	/** The request key of the condition tree (or typed key). */
	private static final String QUERYCONDITION = "querycondition";

	/** Keys of the typed key and the picked field inside a condition tree. */
	private static final String BLURKEY = "blurkey";

	private static final String BLURFIELD = "blurfield";

	/** This module's flag (the bill types' system code). */
	private static final String FLAG_ERM = "erm";

	/** The shared-service bill table. */
	private static final String BILL_TABLE = "ssc_rpbill";

	/** The bill types an expense adjustment can be linked to (as BillTZDLinkAction lists them). */
	private static final String[] RELATION_BILLTYPES = new String[] { "261X", "262X", "263X", "264X" };

	/** Columns the typed key is matched on, per kind of search. */
	private static final Map<String, String[]> BLUR_FIELDS = new HashMap<String, String[]>();
	static {
		BLUR_FIELDS.put("billsearch", new String[] { "billno", "description" });
	}

	/** Suggestions per blur field. */
	private static final int SUGGESTIONS = 10;

	private static final String DEFAULT_ORDER = "billdate desc, billno desc";

	private static final Pattern COLUMN = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

	/**
	 * 费用调整关联单据表：the bills an expense adjustment can be linked to. The derived table keeps
	 * every column of the bill table, busiid among them.
	 */
	public static String getBillTableForBillRelation() {
		StringBuilder sb = new StringBuilder("(select * from ").append(BILL_TABLE).append(" where billtypecode in (");
		for (int i = 0; i < RELATION_BILLTYPES.length; i++) {
			sb.append(i == 0 ? "'" : ", '").append(RELATION_BILLTYPES[i]).append("'");
		}
		return sb.append(")) rpbill").toString();
	}

	/**
	 * 单据查询表：the table of one part of the search. The only part is "main", the bill heads;
	 * a request that asks for the adjustment relation ("isfytzrelation" = "Y") gets the relation
	 * table.
	 */
	public static String getTableForBillSearch(Map<String, Object> map, String part) throws BusinessException {
		if (map != null && "Y".equals(map.get("isfytzrelation"))) {
			return getBillTableForBillRelation();
		}
		return BILL_TABLE;
	}

	/**
	 * 模糊查询：turns the typed key of the request into a condition on the kind's blur fields
	 * (any of them, or the one picked from the suggestions) and adds it to the condition tree.
	 * Returns a new map; the given one is left as it is.
	 */
	public static Map<String, Object> dealBlurKeyForBillSearch(Map<String, Object> map, String kind) throws BusinessException {
		String[] fields = BLUR_FIELDS.get(kind);
		Map<String, Object> ret = new LinkedHashMap<String, Object>();
		if (map == null) {
			return ret;
		}
		ret.putAll(map);
		Object condition = map.get(QUERYCONDITION);
		String blurkey = getBlurKey(condition);
		Map<String, Object> tree = new LinkedHashMap<String, Object>();
		tree.put("logic", "and");
		List<Object> items = new ArrayList<Object>();
		if (condition instanceof Map) {
			Map<?, ?> old = (Map<?, ?>) condition;
			Map<String, Object> rest = new LinkedHashMap<String, Object>();
			rest.put("logic", old.get("logic") == null ? "and" : old.get("logic"));
			rest.put("conditions", old.get("conditions"));
			items.add(rest);
			String blurfield = old.get(BLURFIELD) == null ? null : String.valueOf(old.get(BLURFIELD));
			if (blurfield != null && blurfield.trim().length() > 0) {
				if (!contains(fields, blurfield)) {
					throw new BusinessException("该字段不支持模糊查询：" + blurfield);
				}
				fields = new String[] { blurfield };
			}
		} else if (!(condition instanceof String)) {
			// no condition (or the "no query" flag): nothing to normalise
			return ret;
		}
		if (blurkey != null) {
			Map<String, Object> blur = new LinkedHashMap<String, Object>();
			blur.put("logic", "or");
			List<Object> blurItems = new ArrayList<Object>();
			for (String field : fields) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("field", field);
				item.put("oprtype", "like");
				Map<String, Object> value = new LinkedHashMap<String, Object>();
				value.put("firstvalue", blurkey);
				item.put("value", value);
				blurItems.add(item);
			}
			blur.put("conditions", blurItems);
			items.add(blur);
		}
		tree.put("conditions", items);
		ret.put(QUERYCONDITION, tree);
		return ret;
	}

	/**
	 * 查询条件：the where-clause (no leading "and") of the search: not deleted, the session's
	 * group, the bill types of the module named by flag and, in mode "search", the request's
	 * condition tree. Values are "?"; see the class comment for where they go.
	 */
	public static String getAllConditionForBillSearch(Map<String, Object> map, String flag, String mode) throws BusinessException {
		StringBuilder sql = new StringBuilder();
		List<String> params = new ArrayList<String>();
		buildCondition(map, flag, mode, sql, params);
		return publish(sql.toString(), params);
	}

	/**
	 * 排序：the order of the search as "column asc|desc, ..." (without "order by"). Each entry
	 * of the list is {"field": column, "order": "asc" | "ascend" | "desc" | "descend"}; an empty
	 * list gives defaultOrder, or billdate and billno descending when that is blank.
	 */
	public static String getOrderInfo(List<Map<String, String>> orderInfoList, String defaultOrder) throws BusinessException {
		StringBuilder sb = new StringBuilder();
		if (orderInfoList != null) {
			for (Object entry : orderInfoList) {
				if (!(entry instanceof Map)) {
					continue;
				}
				Map<?, ?> info = (Map<?, ?>) entry;
				Object field = info.get("field");
				if (field == null || String.valueOf(field).trim().length() == 0) {
					continue;
				}
				String column = checkColumn(String.valueOf(field));
				String order = info.get("order") == null ? "asc" : String.valueOf(info.get("order")).trim().toLowerCase();
				String direction;
				if (order.length() == 0 || "asc".equals(order) || "ascend".equals(order)) {
					direction = "asc";
				} else if ("desc".equals(order) || "descend".equals(order)) {
					direction = "desc";
				} else {
					throw new BusinessException("未知的排序方式：" + order);
				}
				sb.append(sb.length() == 0 ? "" : ", ").append(column).append(" ").append(direction);
			}
		}
		if (sb.length() == 0) {
			return defaultOrder == null || defaultOrder.trim().length() == 0 ? DEFAULT_ORDER : defaultOrder;
		}
		return sb.toString();
	}

	/**
	 * 模糊查询提示：the bills the request can see whose blur fields contain the typed key, at most
	 * SUGGESTIONS per field, as {"field": column, "value": the bill's value, "billno", "busiid"}.
	 * No typed key gives an empty array.
	 */
	public static JsonArray getBlurkeyForBillSearch(Map<String, Object> map, String kind) throws BusinessException {
		String[] fields = BLUR_FIELDS.get(kind);
		JsonArray result = new JsonArray();
		if (map == null) {
			return result;
		}
		Object condition = map.get(QUERYCONDITION);
		String blurkey = getBlurKey(condition);
		if (blurkey == null) {
			return result;
		}
		// the other conditions of the request still apply, the typed key is tried field by field
		Map<String, Object> rest = new LinkedHashMap<String, Object>(map);
		rest.put(QUERYCONDITION, condition instanceof Map ? condition : null);
		String table = getTableForBillSearch(map, "main");
		IRPBillQueryService service = ServiceLocator.find(IRPBillQueryService.class);
		PageInfo page = new PageInfo();
		page.setPageSize(SUGGESTIONS);
		for (String field : fields) {
			StringBuilder sql = new StringBuilder();
			List<String> params = new ArrayList<String>();
			buildCondition(rest, FLAG_ERM, "search", sql, params);
			sql.append(" and ");
			appendItem(field, "like", blurkey, null, sql, params);
			AggRPBillVO[] bills = service.queryBillsByConditionForBillSearch(table, publish(sql.toString(), params), page,
					field + " asc, billno asc", null);
			for (int i = 0; bills != null && i < bills.length; i++) {
				CircularlyAccessibleValueObject head = bills[i].getParentVO();
				JsonObject one = new JsonObject();
				one.addProperty("field", field);
				one.addProperty("value", String.valueOf(head.getAttributeValue(field)));
				one.addProperty("billno", (String) head.getAttributeValue("billno"));
				one.addProperty("busiid", (String) head.getAttributeValue("busiid"));
				result.add(one);
			}
		}
		return result;
	}

	private static void buildCondition(Map<String, Object> map, String flag, String mode, StringBuilder sql,
			List<String> params) throws BusinessException {
		String pk_group = SessionContext.getInstance().getClientInfo().getPk_group();
		sql.append("coalesce(dr, 0) = 0 and pk_group = ?");
		params.add(pk_group);
		sql.append(" and ");
		appendModule(pk_group, flag, sql, params);
		if ("search".equals(mode) && map != null && map.get(QUERYCONDITION) instanceof Map) {
			StringBuilder tree = new StringBuilder();
			appendTree((Map<?, ?>) map.get(QUERYCONDITION), tree, params);
			if (tree.length() > 0) {
				sql.append(" and ").append(tree);
			}
		}
	}

	/**
	 * The bills of the module: the shared-service bill classes (RPBusiclassUtil_PUB) whose bill
	 * type belongs to the module's system; a class listing its own code takes every trade type,
	 * otherwise only the listed (visible) trade types.
	 */
	private static void appendModule(String pk_group, String flag, StringBuilder sql, List<String> params) {
		IRPBillQueryService service = ServiceLocator.find(IRPBillQueryService.class);
		Map<String, List<String>> billtypes = RPBusiclassUtil_PUB.getAllBilltypes();
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, List<String>> entry : billtypes.entrySet()) {
			String billtype = entry.getKey();
			BilltypeVO vo = service.getBillType(pk_group, billtype);
			if (vo == null || flag == null || !flag.equalsIgnoreCase(vo.getSystemcode())) {
				continue;
			}
			List<String> transtypes = entry.getValue();
			if (transtypes == null || transtypes.isEmpty()) {
				continue;
			}
			sb.append(sb.length() == 0 ? "" : " or ");
			if (transtypes.contains(billtype)) {
				sb.append("billtypecode = ?");
				params.add(billtype);
			} else {
				sb.append("(billtypecode = ? and transtypecode in (");
				params.add(billtype);
				for (int i = 0; i < transtypes.size(); i++) {
					sb.append(i == 0 ? "?" : ", ?");
					params.add(transtypes.get(i));
				}
				sb.append("))");
			}
		}
		sql.append(sb.length() == 0 ? "1 = 2" : "(" + sb + ")");
	}

	private static void appendTree(Map<?, ?> tree, StringBuilder sql, List<String> params) throws BusinessException {
		String logic = tree.get("logic") == null ? "and" : String.valueOf(tree.get("logic")).trim().toLowerCase();
		if (!"and".equals(logic) && !"or".equals(logic)) {
			throw new BusinessException("未知的条件逻辑：" + logic);
		}
		Object items = tree.get("conditions");
		if (items == null) {
			return;
		}
		if (!(items instanceof Collection)) {
			throw new BusinessException("查询条件有误，conditions应为列表");
		}
		List<String> parts = new ArrayList<String>();
		for (Object item : (Collection<?>) items) {
			if (!(item instanceof Map)) {
				continue;
			}
			Map<?, ?> one = (Map<?, ?>) item;
			StringBuilder part = new StringBuilder();
			if (one.containsKey("conditions")) {
				appendTree(one, part, params);
			} else {
				Object field = one.get("field");
				if (field == null) {
					continue;
				}
				Object value = one.get("value");
				Object first = value instanceof Map ? ((Map<?, ?>) value).get("firstvalue") : value;
				Object second = value instanceof Map ? ((Map<?, ?>) value).get("secondvalue") : null;
				String oprtype = one.get("oprtype") == null ? "=" : String.valueOf(one.get("oprtype"));
				appendItem(String.valueOf(field), oprtype, first, second, part, params);
			}
			if (part.length() > 0) {
				parts.add(part.toString());
			}
		}
		if (parts.isEmpty()) {
			return;
		}
		sql.append("(");
		for (int i = 0; i < parts.size(); i++) {
			sql.append(i == 0 ? "" : " " + logic + " ").append(parts.get(i));
		}
		sql.append(")");
	}

	/**
	 * One column condition; an item without a value adds nothing.
	 */
	private static void appendItem(String field, String oprtype, Object first, Object second, StringBuilder sql,
			List<String> params) throws BusinessException {
		String column = checkColumn(field);
		String opr = oprtype.trim().toLowerCase();
		String v1 = toParam(first);
		String v2 = toParam(second);
		if ("between".equals(opr)) {
			if (v2 != null && column.endsWith("date") && v2.length() == 10) {
				// a day as upper bound includes the whole day of a datetime column
				v2 = v2 + " 23:59:59";
			}
			if (v1 != null && v2 != null) {
				sql.append(column).append(" between ? and ?");
				params.add(v1);
				params.add(v2);
			} else if (v1 != null) {
				sql.append(column).append(" >= ?");
				params.add(v1);
			} else if (v2 != null) {
				sql.append(column).append(" <= ?");
				params.add(v2);
			}
			return;
		}
		if ("in".equals(opr)) {
			List<String> values = new ArrayList<String>();
			if (first instanceof Collection) {
				for (Object v : (Collection<?>) first) {
					String s = toParam(v);
					if (s != null) {
						values.add(s);
					}
				}
			} else if (v1 != null) {
				for (String s : v1.split(",")) {
					if (s.trim().length() > 0) {
						values.add(s.trim());
					}
				}
			}
			if (values.isEmpty()) {
				return;
			}
			sql.append(column).append(" in (");
			for (int i = 0; i < values.size(); i++) {
				sql.append(i == 0 ? "?" : ", ?");
				params.add(values.get(i));
			}
			sql.append(")");
			return;
		}
		if (v1 == null) {
			return;
		}
		if ("like".equals(opr)) {
			sql.append(column).append(" like ? escape '\\'");
			params.add("%" + v1.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%");
		} else if ("=".equals(opr) || "<>".equals(opr) || "!=".equals(opr) || ">".equals(opr) || ">=".equals(opr)
				|| "<".equals(opr) || "<=".equals(opr)) {
			sql.append(column).append(" ").append("!=".equals(opr) ? "<>" : opr).append(" ?");
			params.add(v1);
		} else {
			throw new BusinessException("未知的操作符：" + oprtype);
		}
	}

	private static String checkColumn(String field) throws BusinessException {
		String column = field == null ? "" : field.trim().toLowerCase();
		if (!COLUMN.matcher(column).matches()) {
			throw new BusinessException("不是单据查询的字段：" + field);
		}
		return column;
	}

	/**
	 * A request value as a parameter: numbers in plain notation, booleans as Y/N, blanks as null.
	 */
	private static String toParam(Object value) {
		if (value == null || value instanceof Map || value instanceof Collection) {
			return null;
		}
		String s;
		if (value instanceof Double || value instanceof Float) {
			s = BigDecimal.valueOf(((Number) value).doubleValue()).stripTrailingZeros().toPlainString();
		} else if (value instanceof Boolean) {
			s = ((Boolean) value).booleanValue() ? "Y" : "N";
		} else {
			s = String.valueOf(value);
		}
		return s.trim().length() == 0 ? null : s.trim();
	}

	private static String getBlurKey(Object condition) {
		Object key = condition instanceof Map ? ((Map<?, ?>) condition).get(BLURKEY) : condition;
		if (!(key instanceof String) || ((String) key).trim().length() == 0) {
			return null;
		}
		return ((String) key).trim();
	}

	private static boolean contains(String[] fields, String field) {
		for (String f : fields) {
			if (f.equals(field)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Leaves the values of the condition's "?" in the invocation context for the query service
	 * and returns the condition.
	 */
	private static String publish(String sql, List<String> params) {
		InvocationInfoProxy.getInstance().setProperty(PROP_CONDITION, sql);
		InvocationInfoProxy.getInstance().setProperty(PROP_PARAMS, new Gson().toJson(params.toArray(new String[0])));
		return sql;
	}
}
