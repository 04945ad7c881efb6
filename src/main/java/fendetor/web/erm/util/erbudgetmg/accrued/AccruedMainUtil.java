package fendetor.web.erm.util.erbudgetmg.accrued;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.fendetor.util.erm.expenseaccount.RequestParam;
import nc.itf.fi.pub.Currency;
import nc.pubitf.org.cache.IBasicOrgUnitPubService_C;
import nc.pubitf.para.SysInitQueryForNcc;
import nc.pubitf.uapbd.CurrencyRateUtilHelper;
import nc.pubitf.uapbd.IRateTypePubService;
import nc.vo.bd.rate.util.RateReturnObject;
import nc.vo.bd.ratetype.RateTypeVO;
import nc.vo.er.util.ErmBillCalUtil;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;
import nc.web.pub.erm.utils.ExchangeRateUtil;

import fendetor.framework.core.model.entity.VOStatus;
import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.container.SessionContext;
import fendetor.framework.web.ui.model.row.Row;
import fendetor.framework.web.ui.pattern.billcard.BillCard;
import fendetor.framework.web.ui.pattern.billcard.CardBodyAfterEditEvent;
import fendetor.framework.web.ui.pattern.billcard.CardHeadAfterEditEvent;
import fendetor.framework.web.ui.pattern.form.Form;
import fendetor.framework.web.ui.pattern.grid.Grid;
import fendetor.web.erm.util.expenseaccount.CrossRulePubUtil;
import fendetor.web.erm.util.expenseaccount.ERMDataTableUtil;
import fendetor.web.erm.util.expenseaccount.OrgChangedLoadDefData;
import fendetor.web.util.erm.expenseaccount.Func;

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
	 * (proAccGridDigit). Leaves crossrule, RATECONTORL, ZZBWB and isBaseRateCategory in param.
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
		if (card == null) {
			return new BillCard();
		}
		Form hTable = card.getHead();
		Grid body = card.getBody();
		Grid[] bTables = body == null ? new Grid[0] : new Grid[] { body };
		field = field == null ? "" : field;

		if (isHead && ("pk_org".equals(field) || "pk_org_v".equals(field))) {// 主组织
			afterEditOrg(hTable, bTables, param);
		} else if (isHead && "pk_currtype".equals(field)) {// 表头币种：明细随表头币种
			for (Row each : getRows(bTables)) {
				ERMDataTableUtil.setBodyValueByRow(each, "pk_currtype", ERMDataTableUtil.getHeadValue(hTable, field));
			}
			refreshRates(hTable, bTables, null, param);
		} else if (isHead && ("billdate".equals(field) || "zzhllx".equals(field))) {
			refreshRates(hTable, bTables, null, param);
		} else if (isHead && "zzhllyrq".equals(field)) {
			refreshRates(hTable, bTables, toUFDate(ERMDataTableUtil.getHeadValue(hTable, "zzhllyrq")), param);
		} else if (isHead && isRateField(field)) {
			// 表头汇率：同币种明细取表头汇率
			String pk_currtype = getHeadString(hTable, "pk_currtype");
			for (Row each : getRows(bTables)) {
				String rowCurr = toStr(ERMDataTableUtil.getBodyValueByRow(each, "pk_currtype"));
				if (StringUtils.isBlank(rowCurr) || rowCurr.equals(pk_currtype)) {
					ERMDataTableUtil.setBodyValueByRow(each, field, ERMDataTableUtil.getHeadValue(hTable, field));
				}
				calRow(hTable, each);
			}
		} else if (!isHead && ("amount".equals(field) || isRateField(field))) {
			calRow(hTable, row);
		} else if (!isHead && "pk_currtype".equals(field)) {
			refreshRowRate(hTable, row, null);
		} else if (!isHead && "assume_org".equals(field)) {// 承担单位
			setVersion(row, "assume_org", "assume_org_v");
			ERMDataTableUtil.setBodyValueByRow(row, "assume_dept", null);
			ERMDataTableUtil.setBodyValueByRow(row, "assume_dept_v", null);
		} else if (!isHead && "assume_dept".equals(field)) {// 承担部门
			setVersion(row, "assume_dept", "assume_dept_v");
		}
		countTotal(hTable, bTables);
		FYYTDataChangeLogic.afterQueryScale(hTable, bTables);

		String pk_org = getHeadString(hTable, "pk_org");
		String pk_tradetype = getHeadString(hTable, "pk_tradetype");
		if (StringUtils.isNotBlank(field) && StringUtils.isNotBlank(pk_tradetype) && StringUtils.isNotBlank(pk_org)) {
			String crossrule = new CrossRulePubUtil().dealCrossRulePubByCondition(pk_org, pk_tradetype, hTable,
					bTables, field, isHead ? "true" : "false");
			param.setParameter("crossrule", crossrule);
		}
		String NCOO4_Str = SysInitQueryForNcc.getParaString(InvocationInfoProxy.getInstance().getGroupId(), "NC004");
		param.setParameter("RATECONTORL", NCOO4_Str);
		if (StringUtils.isNotBlank(pk_org)) {
			param.setParameter("ZZBWB", CurrencyRateUtilHelper.getInstance().getLocalCurrtypeByOrgID(pk_org));
		}
		setBaseRateCategory(getHeadString(hTable, "zzhllx"), param);
		return card;
	}

	/**
	 * 主组织编辑后：加载新组织的默认值。表头取默认值，明细的组织相关字段清空后按默认值补齐，
	 * 再重取汇率、重算金额。
	 */
	private static void afterEditOrg(Form hTable, Grid[] bTables, RequestParam param) throws Exception {
		String pk_org = getHeadString(hTable, "pk_org");
		if (StringUtils.isBlank(pk_org)) {
			ERMDataTableUtil.setHeadValue(hTable, "pk_org_v", null);
			return;
		}
		String pk_group = getGroup(hTable);
		String pk_user = SessionContext.getInstance().getClientInfo().getUserid();
		if (param.getParameter("tradetype") == null) {
			param.setParameter("tradetype", getHeadString(hTable, "pk_tradetype"));
		}
		AggregatedValueObject defvo = OrgChangedLoadDefData.dealDefValueFyyt(param, pk_group, pk_org, pk_user, "onChange");
		if (defvo != null && defvo.getParentVO() != null) {
			// The edited org wins over whatever the defaults carry.
			defvo.getParentVO().setAttributeValue("pk_org", pk_org);
			OrgChangedLoadDefData.setTableMetaDefault(defvo.getParentVO(), hTable, new Object[] { hTable }, true);
		}
		ERMDataTableUtil.setHeadValue(hTable, "pk_org_v", getVid(pk_org));
		for (Row row : getRows(bTables)) {
			for (String orgField : ORG_BODY_FIELDS) {
				ERMDataTableUtil.setBodyValueByRow(row, orgField, null);
			}
			ERMDataTableUtil.setBodyValueByRow(row, "pk_org", pk_org);
			ERMDataTableUtil.setBodyValueByRow(row, "assume_org", pk_org);
			setVersion(row, "assume_org", "assume_org_v");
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
		String pk_currtype = getHeadString(hTable, "pk_currtype");
		String pk_org = getHeadString(hTable, "pk_org");
		if (StringUtils.isBlank(pk_currtype) || StringUtils.isBlank(pk_org)) {
			return;
		}
		UFDate date = rateDate == null ? getBillDate(hTable) : rateDate;
		RateReturnObject rateObject = ExchangeRateUtil.queryRateInfos("", "", pk_org, pk_currtype,
				getHeadString(hTable, "zzhllx"), date);
		UFDouble[] hlArr = ErmBillCalUtil.getRate(pk_currtype, pk_org, getGroup(hTable), date);
		UFDouble[] rates = new UFDouble[] { rateObject.getRate() == null ? hlArr[0] : rateObject.getRate(), hlArr[1], hlArr[2] };
		for (int i = 0; i < RATE_FIELDS.length; i++) {
			ERMDataTableUtil.setHeadValue(hTable, RATE_FIELDS[i], rates[i]);
		}
		if (StringUtils.isNotBlank(rateObject.getPk_ratetype())) {
			ERMDataTableUtil.setHeadValue(hTable, "zzhllx", rateObject.getPk_ratetype());
		}
		if (rateObject.getDate() != null) {
			ERMDataTableUtil.setHeadValue(hTable, "zzhllyrq", rateObject.getDate());
		}
		for (Row row : getRows(bTables)) {
			String rowCurr = toStr(ERMDataTableUtil.getBodyValueByRow(row, "pk_currtype"));
			if (StringUtils.isBlank(rowCurr) || rowCurr.equals(pk_currtype)) {
				for (int i = 0; i < RATE_FIELDS.length; i++) {
					ERMDataTableUtil.setBodyValueByRow(row, RATE_FIELDS[i], rates[i]);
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
		String pk_currtype = toStr(ERMDataTableUtil.getBodyValueByRow(row, "pk_currtype"));
		if (StringUtils.isBlank(pk_currtype)) {
			pk_currtype = getHeadString(hTable, "pk_currtype");
		}
		String pk_org = getHeadString(hTable, "pk_org");
		if (StringUtils.isBlank(pk_currtype) || StringUtils.isBlank(pk_org)) {
			return;
		}
		UFDate date = rateDate == null ? getBillDate(hTable) : rateDate;
		RateReturnObject rateObject = ExchangeRateUtil.queryRateInfos("", "", pk_org, pk_currtype,
				getHeadString(hTable, "zzhllx"), date);
		UFDouble[] hlArr = ErmBillCalUtil.getRate(pk_currtype, pk_org, getGroup(hTable), date);
		ERMDataTableUtil.setBodyValueByRow(row, "org_currinfo", rateObject.getRate() == null ? hlArr[0] : rateObject.getRate());
		ERMDataTableUtil.setBodyValueByRow(row, "group_currinfo", hlArr[1]);
		ERMDataTableUtil.setBodyValueByRow(row, "global_currinfo", hlArr[2]);
		calRow(hTable, row);
	}

	/**
	 * Local amounts of one detail row from its amount and rates (the head's where the row has
	 * none); rest amounts are the amounts less what was verified, and the predicted rest follows
	 * the rest amount.
	 */
	private static void calRow(Form hTable, Row row) throws Exception {
		if (row == null) {
			return;
		}
		String pk_org = getHeadString(hTable, "pk_org");
		String pk_currtype = toStr(ERMDataTableUtil.getBodyValueByRow(row, "pk_currtype"));
		if (StringUtils.isBlank(pk_currtype)) {
			pk_currtype = getHeadString(hTable, "pk_currtype");
		}
		if (StringUtils.isBlank(pk_org) || StringUtils.isBlank(pk_currtype)) {
			return;
		}
		UFDouble[] rates = new UFDouble[RATE_FIELDS.length];
		for (int i = 0; i < RATE_FIELDS.length; i++) {
			rates[i] = toUFDouble(ERMDataTableUtil.getBodyValueByRow(row, RATE_FIELDS[i]));
			if (rates[i] == null) {
				rates[i] = toUFDouble(ERMDataTableUtil.getHeadValue(hTable, RATE_FIELDS[i]));
			}
		}
		UFDouble amount = toUFDouble(ERMDataTableUtil.getBodyValueByRow(row, "amount"));
		if (amount == null) {
			amount = UFDouble.ZERO_DBL;
		}
		// 原币金额按币种精度舍入
		int[] ybDigit = Currency.getCurrDigitAndRoundtype(pk_currtype);
		amount = amount.setScale(ybDigit[0], ybDigit[1]);
		UFDate date = getBillDate(hTable);
		String pk_group = getGroup(hTable);
		UFDouble[] yfb = Currency.computeYFB(pk_org, 2, pk_currtype, amount, null, null, null, rates[0], date);
		UFDouble[] groupGlobal = Currency.computeGroupGlobalAmount(yfb[0], yfb[2], pk_currtype, date, pk_org,
				pk_group, rates[2], rates[1]);
		UFDouble[] amounts = new UFDouble[] { amount, yfb[2], groupGlobal[0], groupGlobal[1] };
		for (int i = 0; i < amounts.length; i++) {
			ERMDataTableUtil.setBodyValueByRow(row, AMOUNT_GROUPS[0][i], amounts[i]);
			UFDouble verify = toUFDouble(ERMDataTableUtil.getBodyValueByRow(row, VERIFY_AMOUNTS[i]));
			ERMDataTableUtil.setBodyValueByRow(row, AMOUNT_GROUPS[1][i], verify == null ? amounts[i] : amounts[i].sub(verify));
		}
		ERMDataTableUtil.setBodyValueByRow(row, "predict_rest_amount", ERMDataTableUtil.getBodyValueByRow(row, "rest_amount"));
	}

	/**
	 * 明细金额汇总到表头
	 */
	private static void countTotal(Form hTable, Grid[] bTables) {
		List<Row> rows = getRows(bTables);
		for (String field : TOTAL_FIELDS) {
			UFDouble total = UFDouble.ZERO_DBL;
			boolean found = false;
			for (Row row : rows) {
				if (row.getCell(field) == null) {
					continue;
				}
				found = true;
				UFDouble value = toUFDouble(row.getCell(field).getValue());
				if (value != null) {
					total = total.add(value);
				}
			}
			if (found) {
				ERMDataTableUtil.setHeadValue(hTable, field, total);
			}
		}
	}

	/**
	 * Whether the rate type's rate is read from the rate table (categories 0, 1 and 2).
	 */
	private static void setBaseRateCategory(String zzhllx, RequestParam param) throws Exception {
		if (StringUtils.isBlank(zzhllx)) {
			return;
		}
		RateTypeVO[] rateTypes = ServiceLocator.find(IRateTypePubService.class).queryRateTypeByPKs(new String[] { zzhllx });
		if (rateTypes == null || rateTypes.length == 0 || rateTypes[0].getRate_category() == null) {
			return;
		}
		int category = rateTypes[0].getRate_category().intValue();
		param.setParameter("isBaseRateCategory", Boolean.valueOf(category == 0 || category == 1 || category == 2));
	}

	private static boolean isRateField(String field) {
		for (String rateField : RATE_FIELDS) {
			if (rateField.equals(field)) {
				return true;
			}
		}
		return false;
	}

	private static void setVersion(Row row, String field, String versionField) {
		if (row == null) {
			return;
		}
		ERMDataTableUtil.setBodyValueByRow(row, versionField, getVid(toStr(ERMDataTableUtil.getBodyValueByRow(row, field))));
	}

	private static String getVid(String pk) {
		if (StringUtils.isBlank(pk)) {
			return null;
		}
		HashMap<String, String> vids = ServiceLocator.find(IBasicOrgUnitPubService_C.class)
				.getNewVIDSByOrgIDS(new String[] { pk });
		return vids == null ? null : vids.get(pk);
	}

	private static List<Row> getRows(Grid[] bTables) {
		List<Row> result = new ArrayList<Row>();
		for (Grid grid : bTables) {
			if (grid == null || grid.getModel() == null || grid.getModel().getRows() == null) {
				continue;
			}
			for (Row row : grid.getModel().getRows()) {
				if (row.getStatus() != null && VOStatus.Deleted.value() == row.getStatus().value()) {
					continue;
				}
				result.add(row);
			}
		}
		return result;
	}

	private static String getGroup(Form hTable) {
		String pk_group = getHeadString(hTable, "pk_group");
		return StringUtils.isBlank(pk_group) ? SessionContext.getInstance().getClientInfo().getPk_group() : pk_group;
	}

	private static UFDate getBillDate(Form hTable) {
		UFDate date = toUFDate(ERMDataTableUtil.getHeadValue(hTable, "billdate"));
		return date == null ? new UFDate() : date;
	}

	private static String getHeadString(Form hTable, String field) {
		return toStr(ERMDataTableUtil.getHeadValue(hTable, field));
	}

	private static String toStr(Object value) {
		return value == null ? "" : Func.toString(value);
	}

	private static UFDouble toUFDouble(Object value) {
		if (value == null || "".equals(value.toString().trim())) {
			return null;
		}
		if (value instanceof UFDouble) {
			return (UFDouble) value;
		}
		return new UFDouble(value.toString().trim());
	}

	private static UFDate toUFDate(Object value) {
		if (value == null || "".equals(value.toString().trim())) {
			return null;
		}
		if (value instanceof UFDate) {
			return (UFDate) value;
		}
		return new UFDate(value.toString().trim());
	}
}
