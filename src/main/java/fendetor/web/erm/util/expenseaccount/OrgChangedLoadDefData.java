/*
 * Builds default bill value objects for a trade type and copies value-object attributes into the
 * cells of front-end Form and Grid models. The two dealDefValue methods return a new VO for
 * "onInit", a VO defaulted for pk_org for "onChange", and null for any other type. The other three
 * methods match VO attribute names to cell names. The dataTrans methods keep a cell's non-empty
 * value and fill only empty cells: every row in the add or blank UI state, and just the last row
 * in the edit state. setTableMetaDefault overwrites matching cells instead, and for grid rows it
 * also copies amount into ybje and recalculates through DataChangeLogic.calBbOnRow.
 */
package fendetor.web.erm.util.expenseaccount;

import java.util.Arrays;
import java.util.List;

import nc.fendetor.util.erm.erbudgetmg.accrued.FYYTBillDefValue;
import nc.fendetor.util.erm.expenseaccount.RequestParam;
import nc.fendetor.util.erm.webpub.BillItem;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;

import fendetor.framework.web.ui.model.row.Row;
import fendetor.framework.web.ui.pattern.form.Form;
import fendetor.framework.web.ui.pattern.grid.Grid;
import fendetor.web.pub.erm.expenseaccount.AbstractBillDefValue;
import fendetor.web.pub.erm.expenseaccount.jkbx.JKBXBillDefValue;
import fendetor.web.util.erm.expenseaccount.ERMValueCheck;
import fendetor.web.util.erm.expenseaccount.Func;
import fendetor.web.util.erm.webpub.TemplateWebUtil;

import org.codehaus.jettison.json.JSONObject;

public class OrgChangedLoadDefData {
	
	/**
	 * Attribute names that the add/blank branch of both dataTrans methods never writes into an
	 * empty cell, so a "jsfs" cell keeps its current value or stays empty.
	 */
	public static String[] needCheckPowerkeys = new String[]{"jsfs"};

	// 获取表头、表体默认值
	public static AggregatedValueObject dealDefValue(RequestParam request,
			String pk_group, String pk_org, String pk_user, String type)
			throws Exception {
		AggregatedValueObject billvo = null;
		// Both casts throw ClassCastException if the request holds a parameter that is not a
		// String.
		String pk_tradetype = (String) request.getParameter("tradetype");
		String nodecode = (String) request.getParameter("nodecode");
		AbstractBillDefValue billDefValue = new JKBXBillDefValue(pk_group,
				pk_org, pk_user, pk_tradetype, nodecode);
		// A type that is neither "onInit" nor "onChange", including null, leaves billvo null.
		if ("onInit".equals(type)) {
			billvo = billDefValue.getNewVO();
		} else if ("onChange".equals(type)) {
			billvo = billDefValue.getDefaultVO(pk_org);
		}
		return billvo;
	}

	// 给前端head和body赋值
	public static void dataTrans(CircularlyAccessibleValueObject vo,
			Object[] tables, String uistate) {
		String[] attrNames = vo.getAttributeNames();
		for (Object table : tables) {
			// Any table that is not a Form is cast to Grid, so an element of another type throws
			// ClassCastException.
			Row[] rows = (table instanceof Form ? ((Form) table).getModel().getRows() : ((Grid) table).getModel().getRows());
			for (int i = 0; i < attrNames.length; i++) {
				Object value = vo.getAttributeValue(attrNames[i]);
				// Null attributes are skipped entirely, so a null in the VO never clears a cell.
				if(null != value){
					// A null uistate matches neither this branch nor the edit branch, so nothing
					// is written.
					if ("add".equals(uistate) || "".equals(uistate)) {
						for (Row row : rows) {
							if (row.getCell(attrNames[i]) != null && !ERMValueCheck.isEmpty(row.getCell(attrNames[i]).getValue())) {
								// A non-empty cell is written back with its own value, so existing
								// input wins: a cell holding 100 stays 100 even if the VO offers
								// 50.
								row.getCell(attrNames[i]).setValue(row.getCell(attrNames[i]).getValue());
							} else if (row.getCell(attrNames[i]) != null && !Arrays.asList(needCheckPowerkeys).contains(attrNames[i])) {
								row.getCell(attrNames[i]).setValue(value);
							}
						}
					}
					// In the edit state only the last row receives values.
					if ("edit".equals(uistate) && rows.length > 0) {
						// skyhzh is never written in the edit state, even into an empty cell.
						if(!attrNames[i].equals("skyhzh")){
						Row row = rows[rows.length - 1];
						if (row.getCell(attrNames[i]) != null  && !ERMValueCheck.isEmpty(row.getCell(attrNames[i]).getValue())) {
							row.getCell(attrNames[i]).setValue(row.getCell(attrNames[i]).getValue());
						} else  if (row.getCell(attrNames[i]) != null) {
							row.getCell(attrNames[i]).setValue(value);
						}								
					}
				}
			}
		}
		}
	}
	
	// 给前端body赋值
	public static void dataTrans4Body(CircularlyAccessibleValueObject[] vo,Grid[] tables, String uistate) throws Exception{
		// Attribute names come from the first VO and are used for every VO, so an empty array
		// throws ArrayIndexOutOfBoundsException.
		String[] attrNames = vo[0].getAttributeNames();
		for (Grid gtab : tables) {
			String tableId = gtab.getModel().getAreacode();
			String userjson=gtab.getUserjson();
			// userjson must parse as JSON and hold a "clazz" key; otherwise the JSONException
			// propagates to the caller.
			JSONObject jsonclass = new JSONObject(userjson);
			String clazz = jsonclass.getString("clazz");
			for (CircularlyAccessibleValueObject vo_one : vo) {
				// A VO without tablecode gets "" here, which can then match only through the
				// add-state class check.
				String vo_tableId = vo_one.getAttributeValue("tablecode") == null ? "" : vo_one.getAttributeValue("tablecode").toString();
				String voclass = vo[0].getClass().getName();
				// Matching is a substring test: a tablecode "body" matches an areacode "body_1" as
				// well as "body".
				if((!"".equals(vo_tableId)&&tableId.contains(vo_tableId))||("add".equals(uistate)&&voclass.equals(clazz))){
					Row[] rows = gtab.getModel().getRows();
					for (int i = 0; i < attrNames.length; i++) {
						Object value = vo_one.getAttributeValue(attrNames[i]);
						if(null != value){
							if ("add".equals(uistate) || "".equals(uistate)) {
								for (Row row : rows) {
									if (row.getCell(attrNames[i]) != null && !ERMValueCheck.isEmpty(row.getCell(attrNames[i]).getValue())) {
										// Unlike dataTrans, values written in this branch are
										// converted with Func.toString first.
										row.getCell(attrNames[i]).setValue(Func.toString(row.getCell(attrNames[i]).getValue()));
									} else if (row.getCell(attrNames[i]) != null && !Arrays.asList(needCheckPowerkeys).contains(attrNames[i])) {
										row.getCell(attrNames[i]).setValue(Func.toString(value));
									}
								}
							}		
							
							// In the edit state, only the last row is touched, if there is one.
							if ("edit".equals(uistate) && rows.length > 0) {
								if (!attrNames[i].equals("skyhzh")) {
									Row row = rows[rows.length - 1];
									if (row.getCell(attrNames[i]) != null && !ERMValueCheck.isEmpty(row.getCell(attrNames[i]).getValue())) {
										row.getCell(attrNames[i]).setValue(Func.toString(row.getCell(attrNames[i]).getValue()));
									} else if (row.getCell(attrNames[i]) != null) {
										row.getCell(attrNames[i]).setValue(value);
									}
								}
							}
						}
					}
					// Only the first matching VO is copied into each grid; later VOs in the array
					// are ignored for that grid.
					break;
				}
			}
		}
	}

	// 费用预提获取表头、表体默认值
	public static AggregatedValueObject dealDefValueFyyt(RequestParam param,
			String pk_group, String pk_org, String pk_user, String type)
			throws Exception {
		String pk_billtemplet = (String) param.getParameter("pk_billtemplet");
		String pk_tradetype = (String) param.getParameter("tradetype"); 
		String nodecode = (String) param.getParameter("nodecode"); 
		// Template items are turned into default-value JSON for the head (0) and the body (1)
		// before the VO is built.
		List<BillItem> billItems = TemplateWebUtil.getBillItems(pk_billtemplet);
		FYYTBillDefValue billDefValue = new FYYTBillDefValue(pk_group, pk_org, pk_user, pk_tradetype, nodecode);
		AggregatedValueObject billvo = null;
		JSONObject defaultValueJson = new JSONObject();
		defaultValueJson.put("head", billDefValue.transDefaultValueToJson(billItems, 0));
		defaultValueJson.put("body",billDefValue.transDefaultValueToJson(billItems, 1));
		if ("onInit".equals(type)) {
			// "onInit" receives the defaults as a JSON string, while "onChange" receives the
			// JSONObject itself.
			billvo = billDefValue.getNewVO(Func.toString(defaultValueJson));
		} else if ("onChange".equals(type)) {
			billvo = billDefValue.getDefaultVO(pk_org,defaultValueJson);
		}
		return billvo;
	}
	
	/**
	 * Overwrites every matching cell in every row of each table, even non-empty ones, and for Grid
	 * rows reads pk_org, pk_group and djrq from hTable.
	 */
	public static void setTableMetaDefault(CircularlyAccessibleValueObject vo, Form hTable, Object[] tables, boolean setCurRow) throws Exception{
		String[] busiitemfield = {"amount", "ybje", "ybye", "cjkybje",
				"zfybje", "hkybje", "bbje", "bbye", "cjkbbje", "zfbbje",
				"hkbbje", "globalbbje", "globalbbye", "globalcjkbbje",
				"globalzfbbje", "globalhkbbje", "groupbbje", "groupbbye",
				"groupcjkbbje", "groupzfbbje", "grouphkbbje", "tax_amount",
				"orgtax_amount", "grouptax_amount", "globaltax_amount",
				"tni_amount", "orgtni_amount", "grouptni_amount",
				"globaltni_amount", "vat_amount", "orgvat_amount",
				"groupvat_amount", "globalvat_amount"};
		// Fields in this list are rebuilt as UFDouble from their string form, for example "12.5"
		// becomes UFDouble 12.5.
		List<String> list = Arrays.asList(busiitemfield);
		String[] attrNames = vo.getAttributeNames();
		for (Object table : tables) {
			Row[] rows = (table instanceof Form ? ((Form) table).getModel()
					.getRows() : ((Grid) table).getModel().getRows());
			for (Row row : rows) {
				for (int j = 0; j < attrNames.length; j++) {
					// Attributes without a matching cell, or with a null value, leave the row
					// unchanged.
					if(row.getCell(attrNames[j]) != null){
						Object value = vo.getAttributeValue(attrNames[j]);
						if (null != value) {
							if (list.contains(attrNames[j])) {
								row.getCell(attrNames[j]).setValue(new UFDouble(value.toString()));
							}else{
								row.getCell(attrNames[j]).setValue(value);
							}
						} 
					}
				}
				// 表体行：原币金额取amount并重算本币
				if(table instanceof Grid){
					UFDouble amount;
					// A missing amount becomes zero, so ybje is set to 0.
					if(ERMDataTableUtil.getBodyValueByRow(row, "amount") == null){
						amount = UFDouble.ZERO_DBL;
					}else{
						amount = new UFDouble(ERMDataTableUtil.getBodyValueByRow(row, "amount").toString());
					}
					ERMDataTableUtil.setBodyValueByRow(row, "ybje", amount);
					String pk_org = Func.toString(ERMDataTableUtil.getHeadValue(hTable, "pk_org"));
					String pk_group = Func.toString(ERMDataTableUtil.getHeadValue(hTable, "pk_group"));
					// djrq must be present on the head; a null value throws NullPointerException
					// at toString.
					UFDate djrq = new UFDate(ERMDataTableUtil.getHeadValue(hTable, "djrq").toString());
					// The call comes after ybje is written, so the row it receives already holds
					// the new ybje.
					DataChangeLogic.calBbOnRow(pk_group, pk_org, djrq, row);
				}
			}
		}
	}
}
