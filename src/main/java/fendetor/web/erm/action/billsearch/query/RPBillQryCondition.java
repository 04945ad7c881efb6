package fendetor.web.erm.action.billsearch.query;

/**
 * Request keys of the bill search (the shared-service bill table searched by this module).
 */
public class RPBillQryCondition {

	/**
	 * 排序信息：the key of the order list in the request body. Its value is a list of entries
	 * {"field": column, "order": "asc" | "desc"} read by RPBillQryUtil4Erm.getOrderInfo.
	 */
	public static final String ORDERBYINFO = "orderByInfo";

}
