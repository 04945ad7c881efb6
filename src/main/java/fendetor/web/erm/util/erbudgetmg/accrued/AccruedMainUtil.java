package fendetor.web.erm.util.erbudgetmg.accrued;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nc.fendetor.util.erm.expenseaccount.RequestParam;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.lang.UFDate;

import fendetor.framework.web.container.SessionContext;
import fendetor.framework.web.ui.model.row.Row;
import fendetor.framework.web.ui.pattern.billcard.BillCard;
import fendetor.framework.web.ui.pattern.billcard.CardBodyAfterEditEvent;
import fendetor.framework.web.ui.pattern.billcard.CardHeadAfterEditEvent;
import fendetor.framework.web.ui.pattern.form.Form;
import fendetor.framework.web.ui.pattern.grid.Grid;
import fendetor.web.erm.util.expenseaccount.CrossRulePubUtil;
import fendetor.web.erm.util.expenseaccount.DataChangeLogic;
import fendetor.web.erm.util.expenseaccount.ERMDataTableUtil;
import fendetor.web.erm.util.expenseaccount.OrgChangedLoadDefData;
import fendetor.web.util.erm.expenseaccount.Func;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 费用预提单卡片编辑后处理
 */
public class AccruedMainUtil {

	/**
	 * Amount groups of an accrual row and head: original field, then org, group and global
	 * fields.
	 */
	private static final String[][] AMOUNT_GROUPS = new String[][] {
		{ "amount", "org_amount", "group_amount", "global_amount" },
		{ "rest_amount", "org_rest_amount", "group_rest_amount", "global_rest_amount" } };

	/**
	 * Verified amounts subtracted from the amounts to give the rest amounts.
	 */
	private static final String[] VERIFY_AMOUNTS = new String[] { "verify_amount", "org_verify_amount",
			"group_verify_amount", "global_verify_amount" };

	/**
	 * Detail fields summed into the head.
	 */
	private static final String[] TOTAL_FIELDS = new String[] { "amount", "org_amount", "group_amount",
			"global_amount", "rest_amount", "org_rest_amount", "group_rest_amount", "global_rest_amount",
			"predict_rest_amount" };

	private static final String[] RATE_FIELDS = new String[] { "org_currinfo", "group_currinfo", "global_currinfo" };

	/**
	 * Detail fields that depend on the org and are reloaded from the defaults when it changes.
	 */
	private static final String[] ORG_BODY_FIELDS = new String[] { "assume_org", "assume_org_v", "assume_dept",
			"assume_dept_v", "pk_pcorg", "pk_pcorg_v", "pk_resacostcenter", "pk_currtype", "org_currinfo",
			"group_currinfo", "global_currinfo" };

	/**
	 * 编辑后处理，入口
	 * 
	 * The param type "headcard" carries a CardHeadAfterEditEvent and "bodycard" a
	 * CardBodyAfterEditEvent; the edited field comes from the event and its new value from the
	 * card. An org change loads the new org's defaults (dealDefValueFyyt/setTableMetaDefault);
	 * currency, rate, date and amount edits requery rates and recompute the detail amounts and
	 * head totals; precision is then set by FYYTDataChangeLogic.afterQueryScale
	 * (proAccGridDigit, then the local currencies' digits). Leaves
	 * crossrule, RATECONTORL, ZZBWB and isBaseRateCategory in param.
	 * 
	 * @param afterEditEvent
	 * @param param
	 * @return the edited card
	 * @throws Exception
	 */
	public static BillCard valueChanged(Object afterEditEvent, RequestParam param) throws Exception {
		String changeType = (String) param.getParameter("type");
		BillCard card = null;
		String field = null;
		Row row = null;
		boolean isHead = true;
		if ("headcard".equals(changeType)) {// 表头事件
			CardHeadAfterEditEvent headEvent = (CardHeadAfterEditEvent) afterEditEvent;
			card = headEvent.getCard();
			field = headEvent.getAttrcode();
		} else if ("bodycard".equals(changeType)) {// 表体事件
			CardBodyAfterEditEvent bodyEvent = (CardBodyAfterEditEvent) afterEditEvent;
			card = bodyEvent.getCard();
			field = bodyEvent.getAttrcode();
			row = ERMDataTableUtil.getBodyCurrentRow(bodyEvent);
			isHead = false;
		}
		Form hTable = card.getHead();
		Grid body = card.getBody();
		Grid[] bTables = body == null ? new Grid[0] : new Grid[] { body };
		field = field == null ? "" : field;

		if (isHead && ("pk_org".equals(field) || "pk_org_v".equals(field))) {// 主组织
			afterEditOrg(hTable, bTables, param);
		} else if (isHead && "pk_currtype".equals(field)) {// 表头币种：明细随表头币种
			for (Row each : DataChangeLogic.getBodyRows(bTables)) {
				ERMDataTableUtil.setBodyValueByRow(each, "pk_currtype", ERMDataTableUtil.getHeadValue(hTable, field));
			}
			refreshRates(hTable, bTables, null, param);
		} else if (isHead && ("billdate".equals(field) || "zzhllx".equals(field))) {
			refreshRates(hTable, bTables, null, param);
		} else if (isHead && "zzhllyrq".equals(field)) {
			refreshRates(hTable, bTables, DataChangeLogic.toUFDate(ERMDataTableUtil.getHeadValue(hTable, "zzhllyrq")), param);
		} else if (isHead && ArrayUtils.contains(RATE_FIELDS, field)) {
			// 表头汇率：同币种明细取表头汇率
			String pk_currtype = DataChangeLogic.getHeadString(hTable, "pk_currtype");
			for (Row each : DataChangeLogic.getBodyRows(bTables)) {
				String rowCurr = Func.toString(ERMDataTableUtil.getBodyValueByRow(each, "pk_currtype"));
				if (StringUtils.isBlank(rowCurr) || rowCurr.equals(pk_currtype)) {
					ERMDataTableUtil.setBodyValueByRow(each, field, ERMDataTableUtil.getHeadValue(hTable, field));
				}
				calRow(hTable, each);
			}
		} else if (!isHead && ("amount".equals(field) || ArrayUtils.contains(RATE_FIELDS, field))) {
			calRow(hTable, row);
		} else if (!isHead && "pk_currtype".equals(field)) {
			refreshRowRate(hTable, row, null);
		} else if (!isHead && "assume_org".equals(field)) {// 承担单位
			DataChangeLogic.setVersionOnRow(row, "assume_org", "assume_org_v");
			ERMDataTableUtil.setBodyValueByRow(row, "assume_dept", null);
			ERMDataTableUtil.setBodyValueByRow(row, "assume_dept_v", null);
		} else if (!isHead && "assume_dept".equals(field)) {// 承担部门
			DataChangeLogic.setVersionOnRow(row, "assume_dept", "assume_dept_v");
		}
		DataChangeLogic.countToHead(hTable, DataChangeLogic.getBodyRows(bTables), TOTAL_FIELDS, TOTAL_FIELDS);
		FYYTDataChangeLogic.afterQueryScale(hTable, bTables);

		String pk_org = DataChangeLogic.getHeadString(hTable, "pk_org");
		String pk_tradetype = DataChangeLogic.getHeadString(hTable, "pk_tradetype");
		if (StringUtils.isNotBlank(field) && StringUtils.isNotBlank(pk_tradetype) && StringUtils.isNotBlank(pk_org)) {
			String crossrule = new CrossRulePubUtil().dealCrossRulePubByCondition(pk_org, pk_tradetype, hTable,
					bTables, field, isHead ? "true" : "false");
			param.setParameter("crossrule", crossrule);
		}
		DataChangeLogic.setCurrencyParams(pk_org, DataChangeLogic.getHeadString(hTable, "zzhllx"), param);
		return card;
	}

	/**
	 * 主组织编辑后：加载新组织的默认值。表头取默认值，明细的组织相关字段清空后按默认值补齐，
	 * 再重取汇率、重算金额。
	 */
	private static void afterEditOrg(Form hTable, Grid[] bTables, RequestParam param) throws Exception {
		String pk_org = DataChangeLogic.getHeadString(hTable, "pk_org");
		if (!DataChangeLogic.beginOrgChange(hTable, pk_org, param, "pk_tradetype")) {
			return;
		}
		String pk_group = DataChangeLogic.getGroup(hTable);
		String pk_user = SessionContext.getInstance().getClientInfo().getUserid();
		AggregatedValueObject defvo = OrgChangedLoadDefData.dealDefValueFyyt(param, pk_group, pk_org, pk_user, "onChange");
		if (defvo != null && defvo.getParentVO() != null) {
			// The edited org wins over whatever the defaults carry.
			defvo.getParentVO().setAttributeValue("pk_org", pk_org);
			OrgChangedLoadDefData.setTableMetaDefault(defvo.getParentVO(), hTable, new Object[] { hTable }, true);
		}
		ERMDataTableUtil.setHeadValue(hTable, "pk_org_v", DataChangeLogic.getVersion(pk_org));
		for (Row row : DataChangeLogic.getBodyRows(bTables)) {
			for (String orgField : ORG_BODY_FIELDS) {
				ERMDataTableUtil.setBodyValueByRow(row, orgField, null);
			}
			ERMDataTableUtil.setBodyValueByRow(row, "pk_org", pk_org);
			ERMDataTableUtil.setBodyValueByRow(row, "assume_org", pk_org);
			DataChangeLogic.setVersionOnRow(row, "assume_org", "assume_org_v");
		}
		CircularlyAccessibleValueObject[] children = defvo == null ? null : defvo.getChildrenVO();
		if (children != null && children.length > 0 && children[0] != null) {
			List<Object> tables = new ArrayList<Object>();
			for (Grid grid : bTables) {
				if (grid.getModel() != null && grid.getModel().getRows() != null) {
					tables.add(grid);
				}
			}
			OrgChangedLoadDefData.dataTrans(children[0], tables.toArray(), "add");
		}
		refreshRates(hTable, bTables, null, param);
	}

	/**
	 * Requeries the head rates for the head currency, rate type and date (the rate date when
	 * given, else the bill date) and recomputes every detail row; rows in another currency get
	 * their own rates.
	 */
	private static void refreshRates(Form hTable, Grid[] bTables, UFDate rateDate, RequestParam param) throws Exception {
		String pk_currtype = DataChangeLogic.getHeadString(hTable, "pk_currtype");
		String pk_org = DataChangeLogic.getHeadString(hTable, "pk_org");
		if (StringUtils.isBlank(pk_currtype) || StringUtils.isBlank(pk_org)) {
			return;
		}
		UFDate date = rateDate == null ? DataChangeLogic.getBillDate(hTable, "billdate") : rateDate;
		Map<String, Object> rates = DataChangeLogic.queryRates(hTable, "", "", pk_currtype,
				DataChangeLogic.getHeadString(hTable, "zzhllx"), date, RATE_FIELDS);
		for (Map.Entry<String, Object> entry : rates.entrySet()) {
			ERMDataTableUtil.setHeadValue(hTable, entry.getKey(), entry.getValue());
		}
		for (Row row : DataChangeLogic.getBodyRows(bTables)) {
			String rowCurr = Func.toString(ERMDataTableUtil.getBodyValueByRow(row, "pk_currtype"));
			if (StringUtils.isBlank(rowCurr) || rowCurr.equals(pk_currtype)) {
				for (String rateField : RATE_FIELDS) {
					ERMDataTableUtil.setBodyValueByRow(row, rateField, rates.get(rateField));
				}
				calRow(hTable, row);
			} else {
				refreshRowRate(hTable, row, rateDate);
			}
		}
	}

	/**
	 * Requeries the rates of one detail row for its own currency and recomputes it.
	 */
	private static void refreshRowRate(Form hTable, Row row, UFDate rateDate) throws Exception {
		if (row == null) {
			return;
		}
		String pk_currtype = Func.toString(ERMDataTableUtil.getBodyValueByRow(row, "pk_currtype"));
		if (StringUtils.isBlank(pk_currtype)) {
			pk_currtype = DataChangeLogic.getHeadString(hTable, "pk_currtype");
		}
		String pk_org = DataChangeLogic.getHeadString(hTable, "pk_org");
		if (StringUtils.isBlank(pk_currtype) || StringUtils.isBlank(pk_org)) {
			return;
		}
		UFDate date = rateDate == null ? DataChangeLogic.getBillDate(hTable, "billdate") : rateDate;
		Map<String, Object> rates = DataChangeLogic.queryRates(hTable, "", "", pk_currtype,
				DataChangeLogic.getHeadString(hTable, "zzhllx"), date, RATE_FIELDS);
		for (String rateField : RATE_FIELDS) {
			ERMDataTableUtil.setBodyValueByRow(row, rateField, rates.get(rateField));
		}
		calRow(hTable, row);
	}

	/**
	 * Local amounts of one detail row from its amount and rates (the head's where the row has
	 * none); rest amounts are the amounts less what was verified, and the predicted rest follows
	 * the rest amount.
	 */
	private static void calRow(Form hTable, Row row) throws Exception {
		DataChangeLogic.calAmountRow(hTable, row, AMOUNT_GROUPS, VERIFY_AMOUNTS, "predict_rest_amount");
	}
}
