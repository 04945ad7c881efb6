package fendetor.web.erm.action.billsearch.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import nc.fendetor.pubitf.erm.pub.IErmCommonUtilService;
import nc.vo.pub.BusinessRuntimeException;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.billtype.BilltypeVO;
import nc.vo.sscrp.rpbill.AggRPBillVO;

import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.container.SessionContext;
import fendetor.pubitf.erm.expenseaccount.reimruler.IReimrulerMainService;
import fendetor.pubitf.sscrp.rpbill.IRPBillQueryService;

/**
 * 单据查询结果转换：turns the found shared-service bills into the rows of the search list and
 * the tiles of the search card, in the grid model shape of the platform
 * ({"rowid", "status", "values": {attr: {"value", "display", "scale"}}}).
 */
public class RPBillConvertUtilForErm {

	/** Fields of a card tile in the bill query app. */
	private static final String[] CARD_FIELDS = new String[] { "billno", "transtypecode", "billdate", "amount",
			"pk_currtype", "approvestatus", "description" };

	/** Fields of a card tile in the expense adjustment apps, which link the bill by busiid and bill type. */
	private static final String[] CARD_FIELDS_TZ = new String[] { "billno", "transtypecode", "billdate", "amount",
			"pk_currtype", "busiid", "billtypecode" };

	private static final String CARD_AREA = "rpcard";

	/**
	 * 转换：fills listTableJson ("rows": every column of each bill) and cardTableJson
	 * ("areacode": "rpcard", "rows": the tile fields of the app) in the order of the bills. Bill
	 * and trade types show their names, the currency its code, the amount the currency's digits.
	 */
	public static void translate(AggRPBillVO[] vos, JSONObject listTableJson, JSONObject cardTableJson, String appcode) {
		String[] cardFields = "201102TZFY".equals(appcode) || "201102TZSP".equals(appcode) ? CARD_FIELDS_TZ : CARD_FIELDS;
		JSONArray listRows = new JSONArray();
		JSONArray cardRows = new JSONArray();
		Map<String, String> names = new HashMap<String, String>();
		Map<String, String> codes = new HashMap<String, String>();
		Map<String, Integer> digits = new HashMap<String, Integer>();
		String pk_group = SessionContext.getInstance().getClientInfo().getPk_group();
		int index = 0;
		for (int i = 0; vos != null && i < vos.length; i++) {
			if (vos[i] == null || vos[i].getParentVO() == null) {
				continue;
			}
			CircularlyAccessibleValueObject head = vos[i].getParentVO();
			Map<String, JSONObject> cells = new HashMap<String, JSONObject>();
			JSONObject values = new JSONObject(true);
			for (String name : head.getAttributeNames()) {
				Object value = head.getAttributeValue(name);
				if (value == null) {
					continue;
				}
				JSONObject cell = new JSONObject(true);
				cell.put("value", value.toString());
				values.put(name, cell);
				cells.put(name, cell);
			}
			String group = head.getAttributeValue("pk_group") == null ? pk_group : head.getAttributeValue("pk_group").toString();
			setTypeName(cells.get("billtypecode"), group, names);
			setTypeName(cells.get("transtypecode"), group, names);
			JSONObject currtype = cells.get("pk_currtype");
			if (currtype != null) {
				String pk_currtype = currtype.getString("value");
				currtype.put("display", getCurrtypeCode(pk_currtype, codes));
				JSONObject amount = cells.get("amount");
				if (amount != null) {
					int digit = getDigit(pk_currtype, digits);
					amount.put("value", new BigDecimal(amount.getString("value")).setScale(digit, RoundingMode.HALF_UP).toPlainString());
					amount.put("scale", String.valueOf(digit));
				}
			}
			Object pk = head.getAttributeValue("pk_rpbill");
			String rowid = pk == null ? String.valueOf(index) : pk.toString();
			index++;
			listRows.add(row(rowid, values));

			JSONObject cardValues = new JSONObject(true);
			for (String field : cardFields) {
				if (values.containsKey(field)) {
					cardValues.put(field, values.get(field));
				}
			}
			cardRows.add(row(rowid, cardValues));
		}
		listTableJson.put("rows", listRows);
		cardTableJson.put("areacode", CARD_AREA);
		cardTableJson.put("rows", cardRows);
	}

	private static JSONObject row(String rowid, JSONObject values) {
		JSONObject row = new JSONObject(true);
		row.put("rowid", rowid);
		row.put("status", "0");
		row.put("values", values);
		return row;
	}

	/**
	 * Shows the name of the bill or trade type in the cell.
	 */
	private static void setTypeName(JSONObject cell, String pk_group, Map<String, String> names) {
		if (cell == null) {
			return;
		}
		String code = cell.getString("value");
		String key = pk_group + "/" + code;
		if (!names.containsKey(key)) {
			BilltypeVO vo = ServiceLocator.find(IRPBillQueryService.class).getBillType(pk_group, code);
			names.put(key, vo == null ? null : vo.getBilltypename());
		}
		if (names.get(key) != null) {
			cell.put("display", names.get(key));
		}
	}

	private static String getCurrtypeCode(String pk_currtype, Map<String, String> codes) {
		if (!codes.containsKey(pk_currtype)) {
			try {
				codes.put(pk_currtype, ServiceLocator.find(IReimrulerMainService.class).getCurrtypeCodeByPk(pk_currtype));
			} catch (Exception e) {
				throw new BusinessRuntimeException(e.getMessage(), e);
			}
		}
		return codes.get(pk_currtype);
	}

	/**
	 * The currency's digits, as InitBillsUtil.proGridDigit reads them (2 without a currency).
	 */
	private static int getDigit(String pk_currtype, Map<String, Integer> digits) {
		if (pk_currtype == null || "".equals(pk_currtype)) {
			return 2;
		}
		if (!digits.containsKey(pk_currtype)) {
			try {
				digits.put(pk_currtype, ServiceLocator.find(IErmCommonUtilService.class).getCurrDigit(pk_currtype));
			} catch (Exception e) {
				throw new BusinessRuntimeException(e.getMessage(), e);
			}
		}
		return digits.get(pk_currtype);
	}
}
