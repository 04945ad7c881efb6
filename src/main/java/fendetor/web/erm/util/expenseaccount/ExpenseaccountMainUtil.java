package fendetor.web.erm.util.expenseaccount;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nc.fendetor.dto.erm.expenseaccount.BXBillVO;
import nc.fendetor.dto.erm.expenseaccount.JKBillVO;
import nc.fendetor.util.erm.expenseaccount.ERMReimResultVO;
import nc.fendetor.util.erm.expenseaccount.RequestParam;
import nc.pubitf.uapbd.CurrencyRateUtilHelper;
import nc.vo.ep.bx.BXBusItemVO;
import nc.vo.ep.bx.BXVO;
import nc.vo.ep.bx.BxcontrastVO;
import nc.vo.ep.bx.JKBXHeaderVO;
import nc.vo.ep.bx.JKBXVO;
import nc.vo.erm.costshare.CShareDetailVO;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;

import fendetor.framework.core.json.IJson;
import fendetor.framework.core.model.entity.VOStatus;
import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.container.SessionContext;
import fendetor.framework.web.json.JsonFactory;
import fendetor.framework.web.processor.template.ExtBillCardConvertProcessor;
import fendetor.framework.web.ui.config.Area;
import fendetor.framework.web.ui.config.PageTemplet;
import fendetor.framework.web.ui.model.row.Row;
import fendetor.framework.web.ui.pattern.billgrid.BillGrid;
import fendetor.framework.web.ui.pattern.extbillcard.ExtBillCard;
import fendetor.framework.web.ui.pattern.extbillcard.ExtBillCardOperator;
import fendetor.framework.web.ui.pattern.form.Form;
import fendetor.framework.web.ui.pattern.grid.Grid;
import fendetor.pubitf.erm.expenseaccount.jkbx.IExpenseaccountService;
import fendetor.web.util.erm.expenseaccount.Func;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Static helpers for the loan and reimbursement cards: after-edit dispatch of the loan card and
 * reimbursement body rows from recognised invoices.
 */
public class ExpenseaccountMainUtil {

	/**
	 * Request key of the invoices the page sends: the list of invoice grids (head grid with one
	 * invoice row, body grid with its lines) that ExpenseaccountInvoiceScanAction returned.
	 */
	private static final String PARAM_INVOICES = "ermInvoiceArray";

	/**
	 * Head fields that depend on the main org; they are emptied on an org change and refilled
	 * from the new org's defaults.
	 */
	private static final String[] ORG_HEAD_FIELDS = new String[] { "pk_org_v", "bzbm", "bbhl", "groupbbhl",
			"globalbbhl", "zzhllx", "zzhllyrq", "fydwbm", "fydwbm_v", "fydeptid", "fydeptid_v", "dwbm", "dwbm_v",
			"deptid", "deptid_v", "pk_payorg", "pk_payorg_v", "pk_fiorg", "pk_pcorg", "pk_pcorg_v" };

	/**
	 * Body fields that depend on the main org.
	 */
	private static final String[] ORG_BODY_FIELDS = new String[] { "bzbm", "bbhl", "groupbbhl", "globalbbhl",
			"zzhllx", "zzhllyrq", "fydwbm", "fydwbm_v", "fydeptid", "fydeptid_v", "dwbm", "dwbm_v", "deptid",
			"deptid_v", "pk_pcorg", "pk_pcorg_v" };

	/**
	 * Borrower fields a body row takes from the head after the head's borrower changed.
	 */
	private static final String[] PERSON_HEAD_TO_BODY = new String[] { "dwbm", "dwbm_v", "deptid", "deptid_v",
			"jkbxr", "receiver", "skyhzh" };

	/**
	 * Head fields copied to an expense row made from an invoice.
	 */
	private static final String[] INVOICE_HEAD_TO_BODY = new String[] { "pk_group", "pk_org", "dwbm", "dwbm_v",
			"deptid", "deptid_v", "jkbxr", "receiver", "szxmid", "skyhzh", "bzbm", "bbhl", "groupbbhl",
			"globalbbhl", "zzhllx", "zzhllyrq", "fydwbm", "fydwbm_v", "fydeptid", "fydeptid_v" };

	private static final String[] RATE_FIELDS = new String[] { "bbhl", "groupbbhl", "globalbbhl" };

	/**
	 * 编辑后处理，入口
	 * 
	 * The card carries the new value; the request (the page's userjson) names the edited area in
	 * "tableID" ("head", "headform", "mainOrg" or the head's area code for the head, else a body's
	 * page id), the field in "attrcode" and, for a body edit, the edited row in "rowid" (every row
	 * of the body when absent). Person fields run through BodyDataChangeLogic, an org change loads
	 * the org's defaults through OrgChangedLoadDefData, currency, rate, date and amount edits
	 * requery rates and recompute the rows through DataChangeLogic.calBbOnRow and the head totals.
	 * With checkrule "true" the reimbursement standards are loaded. Leaves crossrule, reimmsg,
	 * showitemkey, RATECONTORL, ZZBWB and isBaseRateCategory in param.
	 * 
	 * @param extBillCard
	 * @param param
	 * @return the edited card
	 * @throws Exception
	 */
	public static ExtBillCard valueChanged(ExtBillCard extBillCard, RequestParam param) throws Exception {
		String tableID = Func.toString(param.getParameter("tableID"));
		String field = Func.toString(param.getParameter("attrcode"));
		String rowid = Func.toString(param.getParameter("rowid"));
		Form hTable = extBillCard.getHead();
		Grid[] bTables = extBillCard.getAllBodys() == null ? new Grid[0] : extBillCard.getAllBodys();
		boolean isHead = isHeadArea(hTable, tableID);
		Grid editTable = isHead ? null : ERMDataTableUtil.getGridById(bTables, tableID);
		List<Row> editRows = new ArrayList<Row>();
		int changedRowIndex = -1;
		if (editTable != null && editTable.getModel() != null && editTable.getModel().getRows() != null) {
			Row[] rows = editTable.getModel().getRows();
			for (int i = 0; i < rows.length; i++) {
				if (StringUtils.isBlank(rowid) || rowid.equals(rows[i].getRowid())) {
					editRows.add(rows[i]);
					if (changedRowIndex < 0) {
						changedRowIndex = i;
					}
				}
			}
		}

		if (isHead) {
			afterEditHead(hTable, bTables, field, param);
		} else {
			for (Row row : editRows) {
				afterEditBody(hTable, editTable, row, field, param);
			}
		}
		countBodyToHead(hTable, bTables);
		DataChangeLogic.setViewScale(hTable, bTables);

		String pagecode = Func.toString(param.getParameter("pagecode"));
		// 按费用标准规则重新加载
		if ("true".equals(Func.toString(param.getParameter("checkrule"))) && StringUtils.isNotBlank(pagecode)) {
			extBillCard.setPageid(pagecode);
			JKBillVO billvo = (JKBillVO) new ExtBillCardConvertProcessor().fromExtBillCard(extBillCard);
			loadReim(billvo.toJKVO(), pagecode, changedRowIndex, param);
		}
		String pk_org = DataChangeLogic.getHeadString(hTable, "pk_org");
		String djlxbm = DataChangeLogic.getHeadString(hTable, "djlxbm");
		if (StringUtils.isNotBlank(field) && StringUtils.isNotBlank(pk_org) && StringUtils.isNotBlank(djlxbm)) {
			param.setParameter("crossrule", new CrossRulePubUtil().dealCrossRulePubByCondition(pk_org, djlxbm,
					hTable, bTables, field, isHead ? "true" : "false"));
		}
		DataChangeLogic.setCurrencyParams(pk_org, DataChangeLogic.getHeadString(hTable, "zzhllx"), param);
		return extBillCard;
	}

	/**
	 * 发票生成报销单表体
	 * 
	 * Every invoice the page sends (param "ermInvoiceArray") that is not yet on the bill and has
	 * a total becomes one expense row of the bill: the head's org, person, expense item, currency
	 * and rates, the invoice key, the total with tax as amount, and the amount without tax, the
	 * tax and the first line's tax rate. The rows go into the body named by param "tablecode", else
	 * the template's first expense-row area. Local amounts and head totals are then recomputed
	 * (ERMBillVOUtil.calBbje4Copy, dealVODigit) and the card is built again from the bill. One
	 * errorInfoList entry is left per invoice that could not be used; bxToInvoice (body area to
	 * the invoice keys of its rows), invoiceToBx (added invoice key to body area), crossrule,
	 * reimmsg and showitemkey are left in param as well.
	 * 
	 * @param pagecode
	 * @param param
	 * @param extBillCard
	 * @param oldvo
	 * @param templet
	 * @return the card with the invoice rows
	 * @throws Exception
	 */
	public static ExtBillCard setBodyValueFromErmInvoice(String pagecode, RequestParam param, ExtBillCard extBillCard,
			BXBillVO oldvo, PageTemplet templet) throws Exception {
		JKBXHeaderVO headVO = oldvo.getParentVO();
		List<BXBusItemVO> busitems = new ArrayList<BXBusItemVO>();
		List<BxcontrastVO> contrasts = new ArrayList<BxcontrastVO>();
		List<CShareDetailVO> shares = new ArrayList<CShareDetailVO>();
		CircularlyAccessibleValueObject[] children = oldvo.getChildrenVO();
		if (children != null) {
			for (CircularlyAccessibleValueObject child : children) {
				if (child instanceof BXBusItemVO) {
					busitems.add((BXBusItemVO) child);
				} else if (child instanceof BxcontrastVO) {
					contrasts.add((BxcontrastVO) child);
				} else if (child instanceof CShareDetailVO) {
					shares.add((CShareDetailVO) child);
				}
			}
		}
		List<String> usedInvoices = new ArrayList<String>();
		for (BXBusItemVO busitem : busitems) {
			if (StringUtils.isNotBlank(busitem.getPk_erminvoice())) {
				usedInvoices.add(busitem.getPk_erminvoice());
			}
		}
		if (StringUtils.isBlank(headVO.getBzbm()) && StringUtils.isNotBlank(headVO.getPk_org())) {
			headVO.setAttributeValue("bzbm", CurrencyRateUtilHelper.getInstance().getLocalCurrtypeByOrgID(headVO.getPk_org()));
		}
		String tablecode = getInvoiceArea(param, templet);

		List<Map<String, Object>> errorInfoList = new ArrayList<Map<String, Object>>();
		Map<String, String> invoiceToBx = new LinkedHashMap<String, String>();
		IJson json = JsonFactory.create();
		for (Object entry : getInvoiceEntries(param)) {
			BillGrid invoice = json.fromJson(entry instanceof String ? (String) entry : json.toJson(entry), BillGrid.class);
			Grid invoiceHead = invoice == null ? null : invoice.getHead();
			String pk_erminvoice = getGridString(invoiceHead, "pk_erminvoice", 0);
			String error = null;
			UFDouble jshj = DataChangeLogic.toUFDouble(getGridValue(invoiceHead, "jshj", 0));
			if (StringUtils.isBlank(pk_erminvoice)) {
				error = "nokey";
			} else if (usedInvoices.contains(pk_erminvoice) || invoiceToBx.containsKey(pk_erminvoice)) {
				error = "used";
			} else if (jshj == null || jshj.compareTo(UFDouble.ZERO_DBL) <= 0) {
				error = "noamount";
			} else if (StringUtils.isBlank(tablecode)) {
				error = "noarea";
			}
			if (error != null) {
				Map<String, Object> errorInfo = new HashMap<String, Object>();
				errorInfo.put("pk_erminvoice", pk_erminvoice);
				errorInfo.put("fpdm", getGridString(invoiceHead, "fpdm", 0));
				errorInfo.put("fphm", getGridString(invoiceHead, "fphm", 0));
				errorInfo.put("error", error);
				errorInfoList.add(errorInfo);
				continue;
			}
			busitems.add(createInvoiceRow(headVO, invoice, pk_erminvoice, jshj, tablecode));
			invoiceToBx.put(pk_erminvoice, tablecode);
		}

		ExtBillCard card = extBillCard;
		JKBXVO bxvo = new BXVO();
		bxvo.setParentVO(headVO);
		bxvo.setChildrenVO(busitems.toArray(new BXBusItemVO[busitems.size()]));
		bxvo.setContrastVO(contrasts.toArray(new BxcontrastVO[contrasts.size()]));
		bxvo.setcShareDetailVo(shares.toArray(new CShareDetailVO[shares.size()]));
		if (!invoiceToBx.isEmpty()) {
			for (BXBusItemVO busitem : busitems) {
				fillPayAmounts(busitem);
			}
			// 重算本币金额、税金并汇总到表头
			ERMBillVOUtil.calBbje4Copy(bxvo);
			if (headVO.getBbhl() != null && headVO.getGroupbbhl() != null && headVO.getGlobalbbhl() != null) {
				ERMBillVOUtil.dealVODigit(bxvo);
			}
			card = new ExtBillCardOperator(pagecode).toCard(BXBillVO.getBXBillVO(bxvo));
			card.setPageid(pagecode);
			DataChangeLogic.setViewScale(card.getHead(), card.getAllBodys());
		}

		Map<String, List<String>> bxToInvoice = new LinkedHashMap<String, List<String>>();
		for (BXBusItemVO busitem : busitems) {
			if (StringUtils.isBlank(busitem.getPk_erminvoice())) {
				continue;
			}
			String area = Func.toString(busitem.getAttributeValue("tablecode"));
			if (!bxToInvoice.containsKey(area)) {
				bxToInvoice.put(area, new ArrayList<String>());
			}
			bxToInvoice.get(area).add(busitem.getPk_erminvoice());
		}
		param.setParameter("bxToInvoice", bxToInvoice);
		param.setParameter("invoiceToBx", invoiceToBx);
		param.setParameter("errorInfoList", errorInfoList);

		if (!invoiceToBx.isEmpty()) {
			loadReim(bxvo, pagecode, -1, param);
		}
		String pk_org = headVO.getPk_org();
		String djlxbm = Func.toString(headVO.getAttributeValue("djlxbm"));
		if (StringUtils.isNotBlank(pk_org) && StringUtils.isNotBlank(djlxbm)) {
			param.setParameter("crossrule", new CrossRulePubUtil().dealCrossRulePubByCondition(pk_org, djlxbm,
					card.getHead(), card.getAllBodys(), "szxmid", "false"));
		}
		return card;
	}

	/**
	 * 表头编辑后处理
	 */
	private static void afterEditHead(Form hTable, Grid[] bTables, String field, RequestParam param) throws Exception {
		Row headRow = getHeadRow(hTable);
		if (headRow == null) {
			return;
		}
		Grid[] busitemGrids = ERMDataTableUtil.getBusitemDataTableArr(bTables);
		Grid firstGrid = busitemGrids.length > 0 ? busitemGrids[0] : null;
		if ("pk_org".equals(field) || "pk_org_v".equals(field)) {// 主组织
			afterEditOrg(hTable, bTables, param);
		} else if ("dwbm".equals(field)) {// 借款单位
			BodyDataChangeLogic.afterEditDWBM(hTable, firstGrid, headRow);
			copyHeadToBody(hTable, busitemGrids, PERSON_HEAD_TO_BODY);
		} else if ("deptid".equals(field)) {// 借款部门
			BodyDataChangeLogic.afterEditDeptid(firstGrid, headRow);
			copyHeadToBody(hTable, busitemGrids, PERSON_HEAD_TO_BODY);
		} else if ("jkbxr".equals(field)) {// 借款人
			BodyDataChangeLogic.afterEditJKBXR(firstGrid, headRow);
			copyHeadToBody(hTable, busitemGrids, PERSON_HEAD_TO_BODY);
		} else if ("receiver".equals(field)) {// 收款人
			BodyDataChangeLogic.afterEditReceiver_busitem(firstGrid, headRow);
			copyHeadToBody(hTable, busitemGrids, new String[] { "receiver", "skyhzh" });
		} else if ("bzbm".equals(field)) {// 币种：表体币种跟随表头
			copyHeadToBody(hTable, busitemGrids, new String[] { "bzbm" });
			refreshHeadRate(hTable, bTables, null, param);
		} else if ("zzhllx".equals(field)) {// 汇率类型
			copyHeadToBody(hTable, busitemGrids, new String[] { "zzhllx" });
			refreshHeadRate(hTable, bTables, null, param);
		} else if ("djrq".equals(field)) {// 单据日期
			refreshHeadRate(hTable, bTables, null, param);
		} else if ("zzhllyrq".equals(field)) {// 汇率日期
			refreshHeadRate(hTable, bTables, DataChangeLogic.toUFDate(ERMDataTableUtil.getHeadValue(hTable, "zzhllyrq")), param);
		} else if (ArrayUtils.contains(RATE_FIELDS, field)) {// 汇率：同币种表体行取表头汇率
			String bzbm = DataChangeLogic.getHeadString(hTable, "bzbm");
			for (Row row : DataChangeLogic.getBodyRows(busitemGrids)) {
				String rowBzbm = Func.toString(ERMDataTableUtil.getBodyValueByRow(row, "bzbm"));
				if (StringUtils.isBlank(rowBzbm) || rowBzbm.equals(bzbm)) {
					ERMDataTableUtil.setBodyValueByRow(row, field, ERMDataTableUtil.getHeadValue(hTable, field));
				}
				calRow(hTable, row);
			}
		} else if ("hbbm".equals(field) || "hbbm_v".equals(field)) {// 供应商
			DataChangeLogic.dealHeadPartner(hTable, "hbbm", field, true, "djrq");
			copyHeadToBody(hTable, busitemGrids, new String[] { "hbbm", "hbbm_v" });
		} else if ("customer".equals(field) || "customer_v".equals(field)) {// 客户
			DataChangeLogic.dealHeadPartner(hTable, "customer", field, false, "djrq");
			copyHeadToBody(hTable, busitemGrids, new String[] { "customer", "customer_v" });
		}
	}

	/**
	 * 表体编辑后处理
	 */
	private static void afterEditBody(Form hTable, Grid editTable, Row row, String field, RequestParam param)
			throws Exception {
		if ("dwbm".equals(field)) {
			BodyDataChangeLogic.afterEditDWBM(hTable, editTable, row);
		} else if ("deptid".equals(field)) {
			BodyDataChangeLogic.afterEditDeptid(editTable, row);
		} else if ("jkbxr".equals(field)) {
			BodyDataChangeLogic.afterEditJKBXR(editTable, row);
		} else if ("receiver".equals(field)) {
			BodyDataChangeLogic.afterEditReceiver_busitem(editTable, row);
		} else if ("bzbm".equals(field) || "zzhllx".equals(field)) {
			refreshRowRate(hTable, row, null, param);
		} else if ("zzhllyrq".equals(field)) {
			refreshRowRate(hTable, row, DataChangeLogic.toUFDate(ERMDataTableUtil.getBodyValueByRow(row, "zzhllyrq")), param);
		} else if ("amount".equals(field)) {// 金额：原币金额取金额
			ERMDataTableUtil.setBodyValueByRow(row, "ybje", ERMDataTableUtil.getBodyValueByRow(row, "amount"));
			calRow(hTable, row);
		} else if ("ybje".equals(field)) {
			ERMDataTableUtil.setBodyValueByRow(row, "amount", ERMDataTableUtil.getBodyValueByRow(row, "ybje"));
			calRow(hTable, row);
		} else if ("cjkybje".equals(field) || ArrayUtils.contains(RATE_FIELDS, field)) {
			calRow(hTable, row);
		} else if ("hbbm".equals(field) || "hbbm_v".equals(field)) {
			DataChangeLogic.dealRowPartner(hTable, row, "hbbm", field, true, "djrq");
		} else if ("customer".equals(field) || "customer_v".equals(field)) {
			DataChangeLogic.dealRowPartner(hTable, row, "customer", field, false, "djrq");
		}
	}

	/**
	 * 主组织编辑后：组织相关字段清空，按新组织默认值补齐，再重取汇率重算金额
	 */
	private static void afterEditOrg(Form hTable, Grid[] bTables, RequestParam param) throws Exception {
		String pk_org = DataChangeLogic.getHeadString(hTable, "pk_org");
		if (!DataChangeLogic.beginOrgChange(hTable, pk_org, param, "djlxbm")) {
			return;
		}
		String pk_group = DataChangeLogic.getGroup(hTable);
		String pk_user = SessionContext.getInstance().getClientInfo().getUserid();
		AggregatedValueObject defvo = OrgChangedLoadDefData.dealDefValue(param, pk_group, pk_org, pk_user, "onChange");
		if (defvo != null && defvo.getParentVO() != null) {
			for (String orgField : ORG_HEAD_FIELDS) {
				ERMDataTableUtil.setHeadValue(hTable, orgField, null);
			}
			OrgChangedLoadDefData.dataTrans(defvo.getParentVO(), new Object[] { hTable }, "add");
		}
		if (StringUtils.isBlank(DataChangeLogic.getHeadString(hTable, "pk_org_v"))) {
			ERMDataTableUtil.setHeadValue(hTable, "pk_org_v", DataChangeLogic.getVersion(pk_org));
		}
		Grid[] busitemGrids = ERMDataTableUtil.getBusitemDataTableArr(bTables);
		for (Row row : DataChangeLogic.getBodyRows(busitemGrids)) {
			for (String orgField : ORG_BODY_FIELDS) {
				ERMDataTableUtil.setBodyValueByRow(row, orgField, null);
			}
		}
		CircularlyAccessibleValueObject[] children = defvo == null ? null : defvo.getChildrenVO();
		if (children != null && children.length > 0 && busitemGrids.length > 0) {
			OrgChangedLoadDefData.dataTrans4Body(children, busitemGrids, "add");
		}
		// Rows still without org data follow the head.
		for (Row row : DataChangeLogic.getBodyRows(busitemGrids)) {
			for (String personField : new String[] { "dwbm", "dwbm_v", "deptid", "deptid_v", "bzbm" }) {
				if (StringUtils.isBlank(Func.toString(ERMDataTableUtil.getBodyValueByRow(row, personField)))) {
					ERMDataTableUtil.setBodyValueByRow(row, personField, ERMDataTableUtil.getHeadValue(hTable, personField));
				}
			}
		}
		refreshHeadRate(hTable, bTables, null, param);
	}

	/**
	 * Requeries the head rates (bbhl, groupbbhl, globalbbhl) for the head currency, rate type and
	 * date (the rate date when given, else the bill date) and recomputes every expense row; rows in
	 * another currency get rates of their own.
	 */
	private static void refreshHeadRate(Form hTable, Grid[] bTables, UFDate rateDate, RequestParam param)
			throws Exception {
		String pk_org = DataChangeLogic.getHeadString(hTable, "pk_org");
		String bzbm = DataChangeLogic.getHeadString(hTable, "bzbm");
		if (StringUtils.isBlank(pk_org) || StringUtils.isBlank(bzbm)) {
			return;
		}
		UFDate date = rateDate == null ? DataChangeLogic.getBillDate(hTable, "djrq") : rateDate;
		Map<String, Object> rates = DataChangeLogic.queryRates(hTable, DataChangeLogic.getHeadString(hTable, "customer"),
				DataChangeLogic.getHeadString(hTable, "hbbm"), bzbm, DataChangeLogic.getHeadString(hTable, "zzhllx"), date,
				RATE_FIELDS);
		for (Map.Entry<String, Object> entry : rates.entrySet()) {
			ERMDataTableUtil.setHeadValue(hTable, entry.getKey(), entry.getValue());
		}
		for (Row row : DataChangeLogic.getBodyRows(ERMDataTableUtil.getBusitemDataTableArr(bTables))) {
			String rowBzbm = Func.toString(ERMDataTableUtil.getBodyValueByRow(row, "bzbm"));
			if (StringUtils.isBlank(rowBzbm) || rowBzbm.equals(bzbm)) {
				ERMDataTableUtil.setBodyValueByRow(row, "bzbm", bzbm);
				for (String rateField : RATE_FIELDS) {
					ERMDataTableUtil.setBodyValueByRow(row, rateField, rates.get(rateField));
				}
				ERMDataTableUtil.setBodyValueByRow(row, "zzhllx", ERMDataTableUtil.getHeadValue(hTable, "zzhllx"));
				ERMDataTableUtil.setBodyValueByRow(row, "zzhllyrq", ERMDataTableUtil.getHeadValue(hTable, "zzhllyrq"));
				calRow(hTable, row);
			} else {
				refreshRowRate(hTable, row, rateDate, null);
			}
		}
		DataChangeLogic.setBaseRateCategory(DataChangeLogic.getHeadString(hTable, "zzhllx"), param);
	}

	/**
	 * Requeries the rates of one row for its currency (the head's when it has none) and rate type
	 * and recomputes it.
	 */
	private static void refreshRowRate(Form hTable, Row row, UFDate rateDate, RequestParam param) throws Exception {
		String pk_org = DataChangeLogic.getHeadString(hTable, "pk_org");
		String bzbm = Func.toString(ERMDataTableUtil.getBodyValueByRow(row, "bzbm"));
		if (StringUtils.isBlank(bzbm)) {
			bzbm = DataChangeLogic.getHeadString(hTable, "bzbm");
			ERMDataTableUtil.setBodyValueByRow(row, "bzbm", bzbm);
		}
		if (StringUtils.isBlank(pk_org) || StringUtils.isBlank(bzbm)) {
			return;
		}
		String zzhllx = Func.toString(ERMDataTableUtil.getBodyValueByRow(row, "zzhllx"));
		if (StringUtils.isBlank(zzhllx)) {
			zzhllx = DataChangeLogic.getHeadString(hTable, "zzhllx");
		}
		UFDate date = rateDate == null ? DataChangeLogic.getBillDate(hTable, "djrq") : rateDate;
		String customer = Func.toString(ERMDataTableUtil.getBodyValueByRow(row, "customer"));
		String hbbm = Func.toString(ERMDataTableUtil.getBodyValueByRow(row, "hbbm"));
		Map<String, Object> rates = DataChangeLogic.queryRates(hTable,
				StringUtils.isBlank(customer) ? DataChangeLogic.getHeadString(hTable, "customer") : customer,
				StringUtils.isBlank(hbbm) ? DataChangeLogic.getHeadString(hTable, "hbbm") : hbbm, bzbm, zzhllx, date,
				RATE_FIELDS);
		for (Map.Entry<String, Object> entry : rates.entrySet()) {
			ERMDataTableUtil.setBodyValueByRow(row, entry.getKey(), entry.getValue());
		}
		calRow(hTable, row);
		DataChangeLogic.setBaseRateCategory(Func.toString(ERMDataTableUtil.getBodyValueByRow(row, "zzhllx")), param);
	}

	/**
	 * Local amounts of one row (DataChangeLogic.calBbOnRow). A row without a currency takes the
	 * head's currency and rates first.
	 */
	private static void calRow(Form hTable, Row row) throws Exception {
		if (StringUtils.isBlank(Func.toString(ERMDataTableUtil.getBodyValueByRow(row, "bzbm")))) {
			ERMDataTableUtil.setBodyValueByRow(row, "bzbm", ERMDataTableUtil.getHeadValue(hTable, "bzbm"));
			for (String rateField : RATE_FIELDS) {
				if (StringUtils.isBlank(Func.toString(ERMDataTableUtil.getBodyValueByRow(row, rateField)))) {
					ERMDataTableUtil.setBodyValueByRow(row, rateField,
							DataChangeLogic.toUFDouble(ERMDataTableUtil.getHeadValue(hTable, rateField)));
				}
			}
		}
		DataChangeLogic.calBbOnRow(DataChangeLogic.getGroup(hTable), DataChangeLogic.getHeadString(hTable, "pk_org"),
				DataChangeLogic.getBillDate(hTable, "djrq"), row);
	}

	/**
	 * 表体金额汇总到表头：金额字段取表体合计，total 取表体 amount 合计
	 */
	private static void countBodyToHead(Form hTable, Grid[] bTables) {
		List<String> fields = new ArrayList<String>(Arrays.asList(JKBXHeaderVO.getJeField()));
		fields.add("amount");
		fields.add("yjye");
		String[] bodyFields = fields.toArray(new String[0]);
		fields.set(fields.size() - 2, "total");
		DataChangeLogic.countToHead(hTable, DataChangeLogic.getBodyRows(ERMDataTableUtil.getBusitemDataTableArr(bTables)),
				bodyFields, fields.toArray(new String[0]));
	}

	/**
	 * Loads the reimbursement standards of the bill and leaves the first result's message and
	 * item key in param.
	 */
	private static void loadReim(JKBXVO jkbxvo, String pagecode, int row, RequestParam param) throws Exception {
		IExpenseaccountService service = ServiceLocator.find(IExpenseaccountService.class);
		Object[] arr = service.getReimDimList(jkbxvo, null);
		Map<String, List<SuperVO>> resultReimDimData = arr == null || arr.length < 2 ? null
				: (Map<String, List<SuperVO>>) arr[1];
		String templateId = param.getParameter("templateid") == null ? null : param.getParameter("templateid").toString();
		ERMReimResultVO[] results = service.loadReim(jkbxvo, pagecode, (String) param.getParameter("appcode"), row,
				resultReimDimData, templateId);
		if (results != null && results.length > 0) {
			param.setParameter("reimmsg", results[0].getMsg());
			param.setParameter("showitemkey", results[0].getShowItemKey());
		}
	}

	/**
	 * One expense row from an invoice: head values, the invoice key and amounts.
	 */
	private static BXBusItemVO createInvoiceRow(JKBXHeaderVO headVO, BillGrid invoice, String pk_erminvoice,
			UFDouble jshj, String tablecode) {
		Grid invoiceHead = invoice.getHead();
		BXBusItemVO item = new BXBusItemVO();
		for (String attr : INVOICE_HEAD_TO_BODY) {
			if (headVO.getAttributeValue(attr) != null) {
				item.setAttributeValue(attr, headVO.getAttributeValue(attr));
			}
		}
		UFDouble hjse = DataChangeLogic.toUFDouble(getGridValue(invoiceHead, "hjse", 0));
		UFDouble hjje = DataChangeLogic.toUFDouble(getGridValue(invoiceHead, "hjje", 0));
		if (hjse == null) {
			hjse = hjje == null ? UFDouble.ZERO_DBL : jshj.sub(hjje);
		}
		if (hjje == null) {
			hjje = jshj.sub(hjse);
		}
		item.setAttributeValue("tablecode", tablecode);
		item.setAttributeValue("pk_erminvoice", pk_erminvoice);
		item.setAttributeValue("amount", jshj);
		item.setAttributeValue("ybje", jshj);
		item.setAttributeValue("vat_amount", jshj);
		item.setAttributeValue("tni_amount", hjje);
		item.setAttributeValue("tax_amount", hjse);
		UFDouble slv = DataChangeLogic.toUFDouble(getGridValue(invoice.getBody(), "slv", 0));
		if (slv != null) {
			// The invoice line holds the rate as a fraction, the row as a percentage.
			item.setAttributeValue("tax_rate", slv.multiply(new UFDouble(100)));
		}
		item.setAttributeValue("cjkybje", UFDouble.ZERO_DBL);
		item.setAttributeValue("zfybje", jshj);
		item.setAttributeValue("hkybje", UFDouble.ZERO_DBL);
		item.setStatus(VOStatus.New.intValue());
		return item;
	}

	/**
	 * Pay amounts of a row that has none: the write-off defaults to zero, the pay amount to what
	 * the amount exceeds it by and the repayment to the rest.
	 */
	private static void fillPayAmounts(BXBusItemVO item) {
		UFDouble ybje = item.getYbje() == null ? UFDouble.ZERO_DBL : item.getYbje();
		if (item.getYbje() == null) {
			item.setAttributeValue("ybje", ybje);
		}
		UFDouble cjkybje = item.getCjkybje() == null ? UFDouble.ZERO_DBL : item.getCjkybje();
		item.setAttributeValue("cjkybje", cjkybje);
		UFDouble diff = ybje.sub(cjkybje);
		if (item.getZfybje() == null) {
			item.setAttributeValue("zfybje", diff.compareTo(UFDouble.ZERO_DBL) > 0 ? diff : UFDouble.ZERO_DBL);
		}
		if (item.getHkybje() == null) {
			item.setAttributeValue("hkybje", diff.compareTo(UFDouble.ZERO_DBL) < 0 ? cjkybje.sub(ybje) : UFDouble.ZERO_DBL);
		}
	}

	/**
	 * The body the invoice rows go into: param "tablecode", else the template's first expense-row
	 * area.
	 */
	private static String getInvoiceArea(RequestParam param, PageTemplet templet) {
		String tablecode = Func.toString(param.getParameter("tablecode"));
		if (StringUtils.isNotBlank(tablecode) || templet == null) {
			return tablecode;
		}
		for (Area area : templet.getAllAreas()) {
			if (null == area.getRelationcode() && BXBusItemVO.class.getName().equals(area.getClazz())) {
				return area.getCode();
			}
		}
		return tablecode;
	}

	private static List<Object> getInvoiceEntries(RequestParam param) {
		Object invoices = param.getParameter(PARAM_INVOICES);
		List<Object> entries = new ArrayList<Object>();
		if (invoices instanceof List) {
			entries.addAll((List<Object>) invoices);
		} else if (invoices instanceof Object[]) {
			for (Object entry : (Object[]) invoices) {
				entries.add(entry);
			}
		} else if (invoices != null) {
			entries.add(invoices);
		}
		return entries;
	}

	private static Object getGridValue(Grid grid, String field, int row) {
		if (grid == null || grid.getModel() == null || grid.getModel().getRows() == null
				|| grid.getModel().getRows().length <= row || grid.getModel().getRows()[row].getCell(field) == null) {
			return null;
		}
		return grid.getValue(field, row);
	}

	private static String getGridString(Grid grid, String field, int row) {
		return Func.toString(getGridValue(grid, field, row));
	}

	private static void copyHeadToBody(Form hTable, Grid[] grids, String[] fields) {
		for (Grid grid : grids) {
			for (String field : fields) {
				ERMDataTableUtil.setBodyValue(grid, field, ERMDataTableUtil.getHeadValue(hTable, field));
			}
		}
	}

	private static boolean isHeadArea(Form hTable, String tableID) {
		if (StringUtils.isBlank(tableID) || "head".equals(tableID) || "headform".equals(tableID)
				|| "mainOrg".equals(tableID)) {
			return true;
		}
		return hTable != null && hTable.getModel() != null && tableID.equals(hTable.getModel().getAreacode());
	}

	private static Row getHeadRow(Form hTable) {
		if (hTable == null || hTable.getModel() == null || hTable.getModel().getRows() == null
				|| hTable.getModel().getRows().length == 0) {
			return null;
		}
		return hTable.getModel().getRows()[0];
	}
}
