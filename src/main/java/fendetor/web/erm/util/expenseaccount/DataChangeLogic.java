package fendetor.web.erm.util.expenseaccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.fendetor.dto.erm.erbudgetmg.fysq.FYSQBillVO;
import nc.fendetor.util.erm.expenseaccount.RequestParam;
import nc.itf.arap.pub.IBxUIControl;
import nc.itf.fi.pub.Currency;
import nc.pubitf.org.cache.IBasicOrgUnitPubService_C;
import nc.pubitf.para.SysInitQueryForNcc;
import nc.pubitf.uapbd.CurrencyRateUtilHelper;
import nc.pubitf.uapbd.ICustomerPubService;
import nc.pubitf.uapbd.IRateTypePubService;
import nc.pubitf.uapbd.ISupplierPubService;
import nc.vo.bd.psn.PsnjobVO;
import nc.vo.bd.rate.util.RateReturnObject;
import nc.vo.bd.ratetype.RateTypeVO;
import nc.vo.ep.bx.JKBXHeaderVO;
import nc.vo.er.util.ErmBillCalUtil;
import nc.vo.erm.matterapp.AggMatterAppVO;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;
import nc.web.pub.erm.utils.ExchangeRateUtil;

import fendetor.framework.core.model.entity.VOStatus;
import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.container.SessionContext;
import fendetor.framework.web.ui.model.row.Cell;
import fendetor.framework.web.ui.model.row.Row;
import fendetor.framework.web.ui.pattern.form.Form;
import fendetor.framework.web.ui.pattern.grid.Grid;
import fendetor.web.erm.util.expenseaccount.initbills.InitBillsUtil;
import fendetor.web.erm.util.fysq.FYSQOrgChangedLoadDefData;
import fendetor.web.util.erm.expenseaccount.Func;

import org.apache.commons.lang3.StringUtils;

/**
 * Card-side data change logic: display precision of the loan/reimbursement and expense
 * application cards, local amounts of a loan body row, and the after-edit handlers of the
 * expense application card. Every handler writes through ERMDataTableUtil, so a field the card
 * does not carry is simply left alone. Its public card helpers (rows, head values, rates, amounts)
 * serve the loan/reimbursement, accrual and application utilities as well.
 */
public class DataChangeLogic {

	/**
	 * Amount fields of an expense application row and head that follow the original amount.
	 * Index 0 is the original-currency field, 1..3 its org, group and global local fields.
	 */
	private static final String[][] SQ_AMOUNT_GROUPS = new String[][] {
		{ "orig_amount", "org_amount", "group_amount", "global_amount" },
		{ "rest_amount", "org_rest_amount", "group_rest_amount", "global_rest_amount" } };

	/**
	 * Executed amounts subtracted from the amounts above to give the rest amounts.
	 */
	private static final String[] SQ_EXE_AMOUNTS = new String[] { "exe_amount", "org_exe_amount",
			"group_exe_amount", "global_exe_amount" };

	/**
	 * Body fields summed into the head of an expense application.
	 */
	private static final String[] SQ_TOTAL_FIELDS = new String[] { "orig_amount", "org_amount",
			"group_amount", "global_amount", "rest_amount", "org_rest_amount", "group_rest_amount",
			"global_rest_amount", "usable_amout" };

	/**
	 * Rate fields of an expense application head and row.
	 */
	private static final String[] SQ_RATE_FIELDS = new String[] { "org_currinfo", "group_currinfo",
			"global_currinfo" };

	/**
	 * Head fields an application row takes over when it has no value of its own.
	 */
	private static final String[] SQ_HEAD_TO_BODY = new String[] { "pk_currtype", "org_currinfo",
			"group_currinfo", "global_currinfo", "zzhllx", "zzhllyrq", "assume_org", "assume_dept",
			"pk_iobsclass" };

	/**
	 * Groups of a loan/reimbursement row: original field, then org, group and global local
	 * fields.
	 */
	private static final String[][] BX_AMOUNT_GROUPS = new String[][] {
		{ "ybje", "bbje", "groupbbje", "globalbbje" },
		{ "ybye", "bbye", "groupbbye", "globalbbye" },
		{ "cjkybje", "cjkbbje", "groupcjkbbje", "globalcjkbbje" },
		{ "zfybje", "zfbbje", "groupzfbbje", "globalzfbbje" },
		{ "hkybje", "hkbbje", "grouphkbbje", "globalhkbbje" } };

	/**
	 * 设置借款/报销卡片金额显示精度
	 * 
	 * Head amounts take the digits of the bill currency (bzbm) and of the org, group and global
	 * local currencies. Bodies go through HandleGridDigiValuetUtil.proBxGridDigit when the head
	 * names its org and currency, otherwise through InitBillsUtil.proGridDigit by row currency.
	 * 
	 * @param head
	 * @param bodys
	 * @throws Exception
	 */
	public static void setViewScale(Form head, Grid[] bodys) throws Exception {
		String pk_org = getHeadString(head, "pk_org");
		String bzbm = getHeadString(head, "bzbm");
		String pk_group = getGroup(head);
		if (head != null && StringUtils.isNotBlank(pk_org) && StringUtils.isNotBlank(bzbm)) {
			// 四个精度 原币 本币 集团本币 全局本币
			int[] digits = ERMBillVOUtil.getDigitArr(pk_group, pk_org, bzbm);
			String[][] groups = { JKBXHeaderVO.getYbjeField(), JKBXHeaderVO.getOrgBbjeField(),
					JKBXHeaderVO.getHeadGroupBbjeField(), JKBXHeaderVO.getHeadGlobalBbjeField() };
			for (int i = 0; i < groups.length; i++) {
				setHeadScale(head, groups[i], digits[i]);
			}
		}
		if (bodys == null) {
			return;
		}
		for (Grid body : bodys) {
			if (!hasRows(body)) {
				continue;
			}
			if (StringUtils.isNotBlank(pk_org) && StringUtils.isNotBlank(bzbm)) {
				HandleGridDigiValuetUtil.proBxGridDigit(body, pk_org, bzbm);
			} else if (allRowsHave(body, "bzbm")) {
				// Without head org and currency only the row currency is known.
				InitBillsUtil.proGridDigit(body);
			}
		}
	}

	/**
	 * 设置费用申请单卡片金额显示精度
	 * 
	 * Head amounts by the head pk_currtype and the org, group and global local currencies; body
	 * amounts through HandleGridDigiValuetUtil.proMtappGridDigit, then the local amounts by their
	 * local currencies.
	 * 
	 * @param head
	 * @param bodys
	 * @throws Exception
	 */
	public static void afterQueryScale(Form head, Grid[] bodys) throws Exception {
		String pk_org = getHeadString(head, "pk_org");
		String pk_currtype = getHeadString(head, "pk_currtype");
		String pk_group = getGroup(head);
		if (head == null || StringUtils.isBlank(pk_currtype)) {
			return;
		}
		if (StringUtils.isNotBlank(pk_org)) {
			int[] digits = ERMBillVOUtil.getDigitArr(pk_group, pk_org, pk_currtype);
			setHeadScale(head, AggMatterAppVO.getHeadYbAmounts(), digits[0]);
			setHeadScale(head, AggMatterAppVO.getHeadOrgAmounts(), digits[1]);
			setHeadScale(head, AggMatterAppVO.getHeadGroupAmounts(), digits[2]);
			setHeadScale(head, AggMatterAppVO.getHeadGlobalAmounts(), digits[3]);
		}
		if (bodys == null) {
			return;
		}
		for (Grid body : bodys) {
			if (!hasRows(body)) {
				continue;
			}
			HandleGridDigiValuetUtil.proMtappGridDigit(body, head);
			if (StringUtils.isNotBlank(pk_org)) {
				HandleGridDigiValuetUtil.proGridDigitToBb(body, pk_org, "pk_currtype",
						toList(AggMatterAppVO.getBodyOrgAmounts()), "org");
				HandleGridDigiValuetUtil.proGridDigitToBb(body, pk_org, "pk_currtype",
						toList(AggMatterAppVO.getBodyGroupAmounts()), "group");
				HandleGridDigiValuetUtil.proGridDigitToBb(body, pk_org, "pk_currtype",
						toList(AggMatterAppVO.getBodyGlobalAmounts()), "global");
			}
		}
	}

	/**
	 * 计算表体行本币金额
	 * 
	 * From the row's ybje, currency (bzbm) and rates (bbhl, groupbbhl, globalbbhl) it sets the
	 * org, group and global amounts. Missing rates are looked up for the date and written to the
	 * row. The balance (ybye, yjye) follows ybje, the pay amount is ybje less the loan write-off
	 * (cjkybje) and the repayment is what the write-off exceeds ybje by. A row without ybje or
	 * currency is left as it is.
	 * 
	 * @param pk_group
	 * @param pk_org
	 * @param djrq
	 * @param row
	 * @throws Exception
	 */
	public static void calBbOnRow(String pk_group, String pk_org, UFDate djrq, Row row) throws Exception {
		if (row == null) {
			return;
		}
		String bzbm = Func.toString(ERMDataTableUtil.getBodyValueByRow(row, "bzbm"));
		UFDouble ybje = toUFDouble(ERMDataTableUtil.getBodyValueByRow(row, "ybje"));
		if (StringUtils.isBlank(bzbm) || ybje == null || StringUtils.isBlank(pk_org)) {
			return;
		}
		UFDate date = djrq == null ? new UFDate() : djrq;
		// 原币金额按币种精度舍入
		int[] ybDigit = Currency.getCurrDigitAndRoundtype(bzbm);
		ybje = ybje.setScale(ybDigit[0], ybDigit[1]);
		UFDouble[] rates = new UFDouble[] { toUFDouble(ERMDataTableUtil.getBodyValueByRow(row, "bbhl")),
				toUFDouble(ERMDataTableUtil.getBodyValueByRow(row, "groupbbhl")),
				toUFDouble(ERMDataTableUtil.getBodyValueByRow(row, "globalbbhl")) };
		if (rates[0] == null || rates[1] == null || rates[2] == null) {
			UFDouble[] hlArr = ErmBillCalUtil.getRate(bzbm, pk_org, pk_group, date);
			String[] rateFields = new String[] { "bbhl", "groupbbhl", "globalbbhl" };
			for (int i = 0; i < rates.length; i++) {
				if (rates[i] == null) {
					rates[i] = hlArr[i];
					ERMDataTableUtil.setBodyValueByRow(row, rateFields[i], rates[i]);
				}
			}
		}
		UFDouble cjkybje = toUFDouble(ERMDataTableUtil.getBodyValueByRow(row, "cjkybje"));
		if (cjkybje == null) {
			cjkybje = UFDouble.ZERO_DBL;
		}
		Map<String, UFDouble> origValues = new HashMap<String, UFDouble>();
		origValues.put("ybje", ybje);
		origValues.put("ybye", ybje);
		origValues.put("cjkybje", cjkybje);
		// 支付金额 = 原币金额 - 冲借款金额，还款金额 = 冲借款金额 - 原币金额
		UFDouble diff = ybje.sub(cjkybje);
		origValues.put("zfybje", diff.compareTo(UFDouble.ZERO_DBL) > 0 ? diff : UFDouble.ZERO_DBL);
		origValues.put("hkybje", diff.compareTo(UFDouble.ZERO_DBL) < 0 ? cjkybje.sub(ybje) : UFDouble.ZERO_DBL);
		for (String[] group : BX_AMOUNT_GROUPS) {
			if (row.getCell(group[0]) == null) {
				continue;
			}
			UFDouble orig = origValues.get(group[0]);
			UFDouble[] local = computeLocal(pk_group, pk_org, bzbm, orig, rates[0], rates[1], rates[2], date);
			ERMDataTableUtil.setBodyValueByRow(row, group[0], orig);
			ERMDataTableUtil.setBodyValueByRow(row, group[1], local[0]);
			ERMDataTableUtil.setBodyValueByRow(row, group[2], local[1]);
			ERMDataTableUtil.setBodyValueByRow(row, group[3], local[2]);
		}
		// 预计余额
		ERMDataTableUtil.setBodyValueByRow(row, "yjye", ybje);
	}

	/**
	 * 主组织编辑后：按新组织加载默认数据，重取币种汇率并重算金额
	 * 
	 * @param hTable
	 * @param bTables
	 * @param pk_org
	 * @param request
	 * @throws Exception
	 */
	public static void afterEditHeadPKORGFY(Form hTable, Grid[] bTables, String pk_org, RequestParam request)
			throws Exception {
		if (!beginOrgChange(hTable, pk_org, request, "pk_tradetype")) {
			return;
		}
		String pk_group = getGroup(hTable);
		String pk_user = SessionContext.getInstance().getClientInfo().getUserid();
		// The defaults of the new org: its version, its local currency and that currency's rates.
		FYSQBillVO defvo = (FYSQBillVO) FYSQOrgChangedLoadDefData.dealDefValue(request, pk_group, pk_org, pk_user,
				"onChange");
		String[] orgHeadFields = new String[] { "pk_org", "pk_org_v", "pk_currtype", "org_currinfo",
				"group_currinfo", "global_currinfo" };
		for (String field : orgHeadFields) {
			ERMDataTableUtil.setHeadValue(hTable, field, defvo.getParentVO().getAttributeValue(field));
		}
		// 承担单位跟随主组织，承担部门清空
		for (Row row : getBodyRows(bTables)) {
			ERMDataTableUtil.setBodyValueByRow(row, "assume_org", pk_org);
			setVersionOnRow(row, "assume_org", "assume_org_v");
			ERMDataTableUtil.setBodyValueByRow(row, "assume_dept", null);
			ERMDataTableUtil.setBodyValueByRow(row, "assume_dept_v", null);
		}
		afterEditHeadPK_CURRTYPE(hTable, bTables, request);
		countBodyORIG_AMOUNT(hTable, bTables);
	}

	/**
	 * Start of a main org change: for a blank org pk_org_v is emptied and false returned; else
	 * the request gets the head's trade type (tradeField) when it names none.
	 */
	public static boolean beginOrgChange(Form hTable, String pk_org, RequestParam request, String tradeField) {
		if (StringUtils.isBlank(pk_org)) {
			ERMDataTableUtil.setHeadValue(hTable, "pk_org_v", null);
			return false;
		}
		if (request != null && request.getParameter("tradetype") == null) {
			request.setParameter("tradetype", getHeadString(hTable, tradeField));
		}
		return true;
	}

	/**
	 * 申请人编辑后：按人员任职带出申请单位、申请部门
	 * 
	 * @param hTable
	 * @param bTables
	 * @throws Exception
	 */
	public static void afterEditBillMaker(Form hTable, Grid[] bTables) throws Exception {
		String billmaker = getHeadString(hTable, "billmaker");
		if (StringUtils.isBlank(billmaker)) {
			return;
		}
		PsnjobVO[] jobs = ServiceLocator.find(IBxUIControl.class).queryPsnjobVOByPsnPK(billmaker);
		// Only an unambiguous job (exactly one) fills the unit and department.
		if (jobs == null || jobs.length != 1) {
			return;
		}
		if (StringUtils.isNotBlank(jobs[0].getPk_org())) {
			ERMDataTableUtil.setHeadValue(hTable, "apply_org", jobs[0].getPk_org());
			ERMDataTableUtil.setHeadValue(hTable, "apply_org_v", getVersion(jobs[0].getPk_org()));
		}
		if (StringUtils.isNotBlank(jobs[0].getPk_dept())) {
			ERMDataTableUtil.setHeadValue(hTable, "apply_dept", jobs[0].getPk_dept());
			ERMDataTableUtil.setHeadValue(hTable, "apply_dept_v", getVersion(jobs[0].getPk_dept()));
		}
		fillBodyFromHead(hTable, bTables, new String[] { "assume_dept" });
	}

	/**
	 * 单据日期编辑后：按新日期重取汇率并重算金额
	 * 
	 * @param hTable
	 * @param bTables
	 * @throws Exception
	 */
	public static void afterEditHeadBILLDATE(Form hTable, Grid[] bTables) throws Exception {
		refreshHeadRateForSq(hTable, bTables, getHeadString(hTable, "zzhllx"), null, null);
		countBodyORIG_AMOUNT(hTable, bTables);
	}

	/**
	 * 表头币种编辑后：表体币种跟随表头，重取汇率并重算金额
	 * 
	 * @param hTable
	 * @param bTables
	 * @param request
	 * @throws Exception
	 */
	public static void afterEditHeadPK_CURRTYPE(Form hTable, Grid[] bTables, RequestParam request) throws Exception {
		String pk_currtype = getHeadString(hTable, "pk_currtype");
		if (StringUtils.isBlank(pk_currtype)) {
			return;
		}
		for (Row row : getBodyRows(bTables)) {
			ERMDataTableUtil.setBodyValueByRow(row, "pk_currtype", pk_currtype);
		}
		refreshHeadRateForSq(hTable, bTables, getHeadString(hTable, "zzhllx"), null, request);
	}

	/**
	 * 表体原币金额汇总到表头
	 * 
	 * @param hTable
	 * @param bTables
	 */
	public static void countBodyORIG_AMOUNT(Form hTable, Grid[] bTables) {
		countToHead(hTable, getBodyRows(bTables), SQ_TOTAL_FIELDS, SQ_TOTAL_FIELDS);
	}

	/**
	 * Sums each body field over the rows into the head field at the same index; a field no row
	 * carries is left alone.
	 */
	public static void countToHead(Form hTable, List<Row> rows, String[] fields, String[] headFields) {
		for (int i = 0; i < fields.length; i++) {
			UFDouble total = UFDouble.ZERO_DBL;
			boolean found = false;
			for (Row row : rows) {
				if (row.getCell(fields[i]) == null) {
					continue;
				}
				found = true;
				UFDouble value = toUFDouble(row.getCell(fields[i]).getValue());
				if (value != null) {
					total = total.add(value);
				}
			}
			if (found) {
				ERMDataTableUtil.setHeadValue(hTable, headFields[i], total);
			}
		}
	}

	/**
	 * 表头本币汇率编辑后：同币种表体行取表头汇率并重算金额
	 * 
	 * @param hTable
	 * @param bTables
	 * @throws Exception
	 */
	public static void afterEditHeadORG_CURRINFO(Form hTable, Grid[] bTables) throws Exception {
		String pk_currtype = getHeadString(hTable, "pk_currtype");
		Object rate = ERMDataTableUtil.getHeadValue(hTable, "org_currinfo");
		for (Row row : getBodyRows(bTables)) {
			String rowCurr = Func.toString(ERMDataTableUtil.getBodyValueByRow(row, "pk_currtype"));
			if (StringUtils.isBlank(rowCurr) || rowCurr.equals(pk_currtype)) {
				ERMDataTableUtil.setBodyValueByRow(row, "org_currinfo", rate);
			}
			calSqRow(hTable, row);
		}
	}

	/**
	 * 表头汇率类型编辑后：按新汇率类型重取汇率
	 * 
	 * @param hTable
	 * @param bTables
	 * @throws Exception
	 */
	public static void afterEditHeadZZHLLXForSq(Form hTable, Grid[] bTables) throws Exception {
		String zzhllx = getHeadString(hTable, "zzhllx");
		for (Row row : getBodyRows(bTables)) {
			ERMDataTableUtil.setBodyValueByRow(row, "zzhllx", zzhllx);
		}
		refreshHeadRateForSq(hTable, bTables, zzhllx, null, null);
		countBodyORIG_AMOUNT(hTable, bTables);
	}

	/**
	 * 表头汇率日期编辑后：取该日期的汇率
	 * 
	 * @param hTable
	 * @param bTables
	 * @throws Exception
	 */
	public static void afterEditHeadZZHLLYRQForSq(Form hTable, Grid[] bTables) throws Exception {
		UFDate rateDate = toUFDate(ERMDataTableUtil.getHeadValue(hTable, "zzhllyrq"));
		refreshHeadRateForSq(hTable, bTables, getHeadString(hTable, "zzhllx"), rateDate, null);
		countBodyORIG_AMOUNT(hTable, bTables);
	}

	/**
	 * 申请单位编辑后：带出单位版本，申请部门清空
	 * 
	 * @param hTable
	 * @param bTables
	 * @throws Exception
	 */
	public static void afterEditApplyOrg(Form hTable, Grid[] bTables) throws Exception {
		String apply_org = getHeadString(hTable, "apply_org");
		ERMDataTableUtil.setHeadValue(hTable, "apply_org_v", StringUtils.isBlank(apply_org) ? null : getVersion(apply_org));
		ERMDataTableUtil.setHeadValue(hTable, "apply_dept", null);
		ERMDataTableUtil.setHeadValue(hTable, "apply_dept_v", null);
	}

	/**
	 * 申请部门编辑后：带出部门版本，空承担部门取申请部门
	 * 
	 * @param hTable
	 * @param bTables
	 * @throws Exception
	 */
	public static void afterEditApplyDept(Form hTable, Grid[] bTables) throws Exception {
		String apply_dept = getHeadString(hTable, "apply_dept");
		ERMDataTableUtil.setHeadValue(hTable, "apply_dept_v", StringUtils.isBlank(apply_dept) ? null : getVersion(apply_dept));
		if (StringUtils.isBlank(apply_dept)) {
			return;
		}
		for (Row row : getBodyRows(bTables)) {
			if (StringUtils.isBlank(Func.toString(ERMDataTableUtil.getBodyValueByRow(row, "assume_dept")))) {
				ERMDataTableUtil.setBodyValueByRow(row, "assume_dept", apply_dept);
				setVersionOnRow(row, "assume_dept", "assume_dept_v");
			}
		}
	}

	/**
	 * 表头收支项目编辑后：表体行取表头收支项目
	 * 
	 * @param hTable
	 * @param bTables
	 */
	public static void afterEditPK_IOBSCLASS(Form hTable, Grid[] bTables) {
		Object pk_iobsclass = ERMDataTableUtil.getHeadValue(hTable, "pk_iobsclass");
		for (Row row : getBodyRows(bTables)) {
			ERMDataTableUtil.setBodyValueByRow(row, "pk_iobsclass", pk_iobsclass);
		}
	}

	/**
	 * 表体币种编辑后：按行币种重取汇率并重算该行
	 * 
	 * @param hTable
	 * @param row
	 * @param request
	 * @throws Exception
	 */
	public static void afterEditBodyPK_CURRTYPE(Form hTable, Row row, RequestParam request) throws Exception {
		String zzhllx = Func.toString(ERMDataTableUtil.getBodyValueByRow(row, "zzhllx"));
		refreshRowRateForSq(hTable, row, StringUtils.isBlank(zzhllx) ? getHeadString(hTable, "zzhllx") : zzhllx, null, request);
	}

	/**
	 * 表体原币金额编辑后：重算该行本币及余额
	 * 
	 * @param hTable
	 * @param row
	 * @throws Exception
	 */
	public static void afterEditBodyORIG_AMOUNT(Form hTable, Row row) throws Exception {
		calSqRow(hTable, row);
	}

	/**
	 * 表体本币汇率编辑后：重算该行
	 * 
	 * @param hTable
	 * @param row
	 * @throws Exception
	 */
	public static void afterEditBodyORG_CURRINFO(Form hTable, Row row) throws Exception {
		calSqRow(hTable, row);
	}

	/**
	 * 表体汇率类型编辑后：按行汇率类型重取汇率
	 * 
	 * @param hTable
	 * @param row
	 * @throws Exception
	 */
	public static void afterEditBodyZZHLLXForSq(Form hTable, Row row) throws Exception {
		refreshRowRateForSq(hTable, row, Func.toString(ERMDataTableUtil.getBodyValueByRow(row, "zzhllx")), null, null);
	}

	/**
	 * 表体汇率日期编辑后：取该日期的汇率
	 * 
	 * @param hTable
	 * @param row
	 * @throws Exception
	 */
	public static void afterEditBodyZZHLLYRQForSq(Form hTable, Row row) throws Exception {
		UFDate rateDate = toUFDate(ERMDataTableUtil.getBodyValueByRow(row, "zzhllyrq"));
		String zzhllx = Func.toString(ERMDataTableUtil.getBodyValueByRow(row, "zzhllx"));
		refreshRowRateForSq(hTable, row, StringUtils.isBlank(zzhllx) ? getHeadString(hTable, "zzhllx") : zzhllx, rateDate, null);
	}

	/**
	 * 表体承担单位编辑后：带出单位版本，承担部门清空
	 * 
	 * @param editTable
	 * @param row
	 * @throws Exception
	 */
	public static void afterEditBodyASSUME_ORG(Grid editTable, Row row) throws Exception {
		if (row == null) {
			return;
		}
		setVersionOnRow(row, "assume_org", "assume_org_v");
		ERMDataTableUtil.setBodyValueByRow(row, "assume_dept", null);
		ERMDataTableUtil.setBodyValueByRow(row, "assume_dept_v", null);
	}

	/**
	 * 表头供应商编辑后：按单据日期带出供应商版本，表体行跟随
	 * 
	 * @param hTable
	 * @param bTables
	 * @throws Exception
	 */
	public static void afterEditHeadSupplierForSq(Form hTable, Grid[] bTables) throws Exception {
		dealHeadPartner(hTable, "pk_supplier", "pk_supplier", true, "billdate");
		copyHeadToRows(hTable, bTables, new String[] { "pk_supplier", "pk_supplier_v" });
	}

	/**
	 * 表头供应商版本编辑后：带出供应商，表体行跟随
	 * 
	 * @param hTable
	 * @param bTables
	 * @throws Exception
	 */
	public static void afterEditHeadSupplier_VForSq(Form hTable, Grid[] bTables) throws Exception {
		dealHeadPartner(hTable, "pk_supplier", "pk_supplier_v", true, "billdate");
		copyHeadToRows(hTable, bTables, new String[] { "pk_supplier", "pk_supplier_v" });
	}

	/**
	 * 表头客户编辑后：按单据日期带出客户版本，表体行跟随
	 * 
	 * @param hTable
	 * @param bTables
	 * @throws Exception
	 */
	public static void afterEditHeadCustomerForSq(Form hTable, Grid[] bTables) throws Exception {
		dealHeadPartner(hTable, "pk_customer", "pk_customer", false, "billdate");
		copyHeadToRows(hTable, bTables, new String[] { "pk_customer", "pk_customer_v" });
	}

	/**
	 * 表头客户版本编辑后：带出客户，表体行跟随
	 * 
	 * @param hTable
	 * @param bTables
	 * @throws Exception
	 */
	public static void afterEditHeadCustomer_VForSq(Form hTable, Grid[] bTables) throws Exception {
		dealHeadPartner(hTable, "pk_customer", "pk_customer_v", false, "billdate");
		copyHeadToRows(hTable, bTables, new String[] { "pk_customer", "pk_customer_v" });
	}

	/**
	 * 表体供应商编辑后：带出该行供应商版本
	 * 
	 * @param hTable
	 * @param bTables
	 * @param row
	 * @throws Exception
	 */
	public static void afterEditBodySupplierForSq(Form hTable, Grid[] bTables, Row row) throws Exception {
		dealRowPartner(hTable, row, "pk_supplier", "pk_supplier", true, "billdate");
	}

	/**
	 * 表体供应商版本编辑后：带出该行供应商
	 * 
	 * @param hTable
	 * @param bTables
	 * @param row
	 * @throws Exception
	 */
	public static void afterEditBodySupplier_VForSq(Form hTable, Grid[] bTables, Row row) throws Exception {
		dealRowPartner(hTable, row, "pk_supplier", "pk_supplier_v", true, "billdate");
	}

	/**
	 * 表体客户编辑后：带出该行客户版本
	 * 
	 * @param hTable
	 * @param bTables
	 * @param row
	 * @throws Exception
	 */
	public static void afterEditBodyCustomerForSq(Form hTable, Grid[] bTables, Row row) throws Exception {
		dealRowPartner(hTable, row, "pk_customer", "pk_customer", false, "billdate");
	}

	/**
	 * 表体客户版本编辑后：带出该行客户
	 * 
	 * @param hTable
	 * @param bTables
	 * @param row
	 * @throws Exception
	 */
	public static void afterEditBodyCustomer_VForSq(Form hTable, Grid[] bTables, Row row) throws Exception {
		dealRowPartner(hTable, row, "pk_customer", "pk_customer_v", false, "billdate");
	}

	/**
	 * 修改态默认值：表体空的币种、汇率、承担单位等取表头，并设置金额精度
	 * 
	 * @param hTable
	 * @param bTables
	 * @throws Exception
	 */
	public static void setDefaultValueForEditFY(Form hTable, Grid[] bTables) throws Exception {
		fillBodyFromHead(hTable, bTables, SQ_HEAD_TO_BODY);
		afterQueryScale(hTable, bTables);
	}

	/**
	 * Supplier (supplier true) or customer in oidField and its version in oidField + "_v" follow
	 * each other: an edited partner gives its version valid on the bill date (head dateField), an
	 * edited version its partner.
	 */
	public static void dealHeadPartner(Form hTable, String oidField, String editField, boolean supplier,
			String dateField) throws Exception {
		boolean editOid = editField.equals(oidField);
		String result = getPartner(supplier, getHeadString(hTable, editField), editOid ? hTable : null, dateField);
		ERMDataTableUtil.setHeadValue(hTable, editOid ? oidField + "_v" : oidField, result);
	}

	/**
	 * dealHeadPartner for one body row.
	 */
	public static void dealRowPartner(Form hTable, Row row, String oidField, String editField, boolean supplier,
			String dateField) throws Exception {
		boolean editOid = editField.equals(oidField);
		String value = Func.toString(ERMDataTableUtil.getBodyValueByRow(row, editField));
		String result = getPartner(supplier, value, editOid ? hTable : null, dateField);
		ERMDataTableUtil.setBodyValueByRow(row, editOid ? oidField + "_v" : oidField, result);
	}

	/**
	 * With a head: the version of the partner valid on the head's bill date; without: the partner
	 * of a version. Null for a blank value.
	 */
	private static String getPartner(boolean supplier, String value, Form hTable, String dateField) throws Exception {
		if (StringUtils.isBlank(value)) {
			return null;
		}
		UFDate date = hTable == null ? null : getBillDate(hTable, dateField);
		if (supplier) {
			return ERMBillVOUtil.dealOneHbbmVersion(value, ServiceLocator.find(ISupplierPubService.class), date);
		}
		return ERMBillVOUtil.dealOneCustomerVersion(value, ServiceLocator.find(ICustomerPubService.class), date);
	}

	/**
	 * Requeries the head rates of an application for its currency, rate type and date (the rate
	 * date when given, else the bill date), writes them to the head and to the rows in the head
	 * currency, requeries rows in other currencies, and recomputes every row.
	 */
	private static void refreshHeadRateForSq(Form hTable, Grid[] bTables, String zzhllx, UFDate rateDate,
			RequestParam request) throws Exception {
		String pk_currtype = getHeadString(hTable, "pk_currtype");
		String pk_org = getHeadString(hTable, "pk_org");
		if (StringUtils.isBlank(pk_currtype) || StringUtils.isBlank(pk_org)) {
			return;
		}
		UFDate date = rateDate == null ? getBillDate(hTable, "billdate") : rateDate;
		Map<String, Object> rates = queryRates(hTable, getHeadString(hTable, "pk_customer"),
				getHeadString(hTable, "pk_supplier"), pk_currtype, zzhllx, date, SQ_RATE_FIELDS);
		for (Map.Entry<String, Object> entry : rates.entrySet()) {
			ERMDataTableUtil.setHeadValue(hTable, entry.getKey(), entry.getValue());
		}
		for (Row row : getBodyRows(bTables)) {
			String rowCurr = Func.toString(ERMDataTableUtil.getBodyValueByRow(row, "pk_currtype"));
			if (StringUtils.isBlank(rowCurr) || rowCurr.equals(pk_currtype)) {
				for (String field : SQ_RATE_FIELDS) {
					ERMDataTableUtil.setBodyValueByRow(row, field, rates.get(field));
				}
				ERMDataTableUtil.setBodyValueByRow(row, "zzhllx", ERMDataTableUtil.getHeadValue(hTable, "zzhllx"));
				ERMDataTableUtil.setBodyValueByRow(row, "zzhllyrq", ERMDataTableUtil.getHeadValue(hTable, "zzhllyrq"));
				calSqRow(hTable, row);
			} else {
				refreshRowRateForSq(hTable, row, zzhllx, rateDate, null);
			}
		}
		setBaseRateCategory(getHeadString(hTable, "zzhllx"), request);
	}

	/**
	 * Requeries the rates of one application row for its own currency (the head currency when the
	 * row has none) and recomputes the row.
	 */
	private static void refreshRowRateForSq(Form hTable, Row row, String zzhllx, UFDate rateDate, RequestParam request)
			throws Exception {
		if (row == null) {
			return;
		}
		String pk_currtype = Func.toString(ERMDataTableUtil.getBodyValueByRow(row, "pk_currtype"));
		if (StringUtils.isBlank(pk_currtype)) {
			pk_currtype = getHeadString(hTable, "pk_currtype");
		}
		String pk_org = getHeadString(hTable, "pk_org");
		if (StringUtils.isBlank(pk_currtype) || StringUtils.isBlank(pk_org)) {
			return;
		}
		UFDate date = rateDate == null ? getBillDate(hTable, "billdate") : rateDate;
		String pk_customer = Func.toString(ERMDataTableUtil.getBodyValueByRow(row, "pk_customer"));
		String pk_supplier = Func.toString(ERMDataTableUtil.getBodyValueByRow(row, "pk_supplier"));
		Map<String, Object> rates = queryRates(hTable,
				StringUtils.isBlank(pk_customer) ? getHeadString(hTable, "pk_customer") : pk_customer,
				StringUtils.isBlank(pk_supplier) ? getHeadString(hTable, "pk_supplier") : pk_supplier,
				pk_currtype, zzhllx, date, SQ_RATE_FIELDS);
		for (Map.Entry<String, Object> entry : rates.entrySet()) {
			ERMDataTableUtil.setBodyValueByRow(row, entry.getKey(), entry.getValue());
		}
		calSqRow(hTable, row);
		setBaseRateCategory(Func.toString(ERMDataTableUtil.getBodyValueByRow(row, "zzhllx")), request);
	}

	/**
	 * Computes the local amounts of one application row from its original amount and rates (the
	 * head's where the row has none): org/group/global amounts, rest amounts (less what was
	 * executed) and the usable amount.
	 */
	private static void calSqRow(Form hTable, Row row) throws Exception {
		calAmountRow(hTable, row, SQ_AMOUNT_GROUPS, SQ_EXE_AMOUNTS, "usable_amout");
	}

	/**
	 * Local amounts of one row in pk_currtype (the head's when the row has none) from its
	 * original amount amountGroups[0][0] and its org_currinfo, group_currinfo and global_currinfo
	 * (the head's where the row has none): amountGroups[0] get the amounts, amountGroups[1] the
	 * amounts less the usedFields at the same index, and restCopyField the rest amount
	 * amountGroups[1][0].
	 */
	public static void calAmountRow(Form hTable, Row row, String[][] amountGroups, String[] usedFields,
			String restCopyField) throws Exception {
		if (row == null) {
			return;
		}
		String pk_org = getHeadString(hTable, "pk_org");
		String pk_currtype = Func.toString(ERMDataTableUtil.getBodyValueByRow(row, "pk_currtype"));
		if (StringUtils.isBlank(pk_currtype)) {
			pk_currtype = getHeadString(hTable, "pk_currtype");
		}
		if (StringUtils.isBlank(pk_org) || StringUtils.isBlank(pk_currtype)) {
			return;
		}
		UFDouble[] rates = new UFDouble[SQ_RATE_FIELDS.length];
		for (int i = 0; i < SQ_RATE_FIELDS.length; i++) {
			rates[i] = toUFDouble(ERMDataTableUtil.getBodyValueByRow(row, SQ_RATE_FIELDS[i]));
			if (rates[i] == null) {
				rates[i] = toUFDouble(ERMDataTableUtil.getHeadValue(hTable, SQ_RATE_FIELDS[i]));
			}
		}
		UFDouble orig = toUFDouble(ERMDataTableUtil.getBodyValueByRow(row, amountGroups[0][0]));
		if (orig == null) {
			orig = UFDouble.ZERO_DBL;
		}
		// 原币金额按币种精度舍入
		int[] ybDigit = Currency.getCurrDigitAndRoundtype(pk_currtype);
		orig = orig.setScale(ybDigit[0], ybDigit[1]);
		UFDouble[] local = computeLocal(getGroup(hTable), pk_org, pk_currtype, orig, rates[0], rates[1], rates[2],
				getBillDate(hTable, "billdate"));
		UFDouble[] amounts = new UFDouble[] { orig, local[0], local[1], local[2] };
		for (int i = 0; i < amounts.length; i++) {
			ERMDataTableUtil.setBodyValueByRow(row, amountGroups[0][i], amounts[i]);
			UFDouble used = toUFDouble(ERMDataTableUtil.getBodyValueByRow(row, usedFields[i]));
			ERMDataTableUtil.setBodyValueByRow(row, amountGroups[1][i], used == null ? amounts[i] : amounts[i].sub(used));
		}
		ERMDataTableUtil.setBodyValueByRow(row, restCopyField, ERMDataTableUtil.getBodyValueByRow(row, amountGroups[1][0]));
	}

	/**
	 * The rates of a currency for the head's org and group on a date, by field: rateFields[0]
	 * the org rate of the rate type (ErmBillCalUtil's when the rate table gives none),
	 * rateFields[1] and rateFields[2] the group and global rates, then zzhllx and zzhllyrq when
	 * the rate table names the rate type and date it used.
	 */
	public static Map<String, Object> queryRates(Form hTable, String pk_customer, String pk_supplier,
			String pk_currtype, String zzhllx, UFDate date, String[] rateFields) throws Exception {
		String pk_org = getHeadString(hTable, "pk_org");
		RateReturnObject rateObject = ExchangeRateUtil.queryRateInfos(pk_customer, pk_supplier, pk_org, pk_currtype,
				zzhllx, date);
		UFDouble[] hlArr = ErmBillCalUtil.getRate(pk_currtype, pk_org, getGroup(hTable), date);
		Map<String, Object> rates = new LinkedHashMap<String, Object>();
		rates.put(rateFields[0], rateObject.getRate() == null ? hlArr[0] : rateObject.getRate());
		rates.put(rateFields[1], hlArr[1]);
		rates.put(rateFields[2], hlArr[2]);
		if (StringUtils.isNotBlank(rateObject.getPk_ratetype())) {
			rates.put("zzhllx", rateObject.getPk_ratetype());
		}
		if (rateObject.getDate() != null) {
			rates.put("zzhllyrq", rateObject.getDate());
		}
		return rates;
	}

	/**
	 * Org, group and global amounts of an original amount: the org amount by the org rate, the
	 * group and global amounts from it and the group and global rates.
	 */
	private static UFDouble[] computeLocal(String pk_group, String pk_org, String pk_currtype, UFDouble orig,
			UFDouble orgRate, UFDouble groupRate, UFDouble globalRate, UFDate date) throws Exception {
		UFDouble[] yfb = Currency.computeYFB(pk_org, 2, pk_currtype, orig, null, null, null, orgRate, date);
		UFDouble[] groupGlobal = Currency.computeGroupGlobalAmount(yfb[0], yfb[2], pk_currtype, date, pk_org,
				pk_group, globalRate, groupRate);
		return new UFDouble[] { yfb[2], groupGlobal[0], groupGlobal[1] };
	}

	/**
	 * RATECONTORL (group parameter NC004), ZZBWB (the org's local currency) and
	 * isBaseRateCategory.
	 */
	public static void setCurrencyParams(String pk_org, String zzhllx, RequestParam param) throws Exception {
		String nc004 = SysInitQueryForNcc.getParaString(InvocationInfoProxy.getInstance().getGroupId(), "NC004");
		param.setParameter("RATECONTORL", nc004);
		if (StringUtils.isNotBlank(pk_org)) {
			param.setParameter("ZZBWB", CurrencyRateUtilHelper.getInstance().getLocalCurrtypeByOrgID(pk_org));
		}
		setBaseRateCategory(zzhllx, param);
	}

	/**
	 * Puts into the request whether the rate type is one whose rate is read from the rate table
	 * (categories 0, 1 and 2, the ones FysqMainUtil requeries on copy).
	 */
	public static void setBaseRateCategory(String zzhllx, RequestParam request) throws Exception {
		if (request == null || StringUtils.isBlank(zzhllx)) {
			return;
		}
		RateTypeVO[] rateTypes = ServiceLocator.find(IRateTypePubService.class).queryRateTypeByPKs(new String[] { zzhllx });
		if (rateTypes == null || rateTypes.length == 0 || rateTypes[0].getRate_category() == null) {
			return;
		}
		int category = rateTypes[0].getRate_category().intValue();
		request.setParameter("isBaseRateCategory", Boolean.valueOf(category == 0 || category == 1 || category == 2));
	}

	public static void setHeadScale(Form head, String[] fields, int digit) {
		if (head.getModel() == null || head.getModel().getRows() == null || head.getModel().getRows().length == 0) {
			return;
		}
		Row row = head.getModel().getRows()[0];
		for (String field : fields) {
			Cell cell = row.getCell(field);
			if (cell != null) {
				cell.setScale(digit);
				if (cell.getValue() != null && StringUtils.isNotBlank(cell.getValue().toString())) {
					cell.setValue(new UFDouble(cell.getValue().toString().trim()).setScale(digit, 4).toString());
				}
			}
		}
	}

	private static void copyHeadToRows(Form hTable, Grid[] bTables, String[] fields) {
		for (Row row : getBodyRows(bTables)) {
			for (String field : fields) {
				ERMDataTableUtil.setBodyValueByRow(row, field, ERMDataTableUtil.getHeadValue(hTable, field));
			}
		}
	}

	/**
	 * Rows that have no value of their own for a field take the head's.
	 */
	private static void fillBodyFromHead(Form hTable, Grid[] bTables, String[] fields) {
		for (Row row : getBodyRows(bTables)) {
			for (String field : fields) {
				Object headValue = ERMDataTableUtil.getHeadValue(hTable, field);
				if (headValue != null && !"".equals(headValue)
						&& StringUtils.isBlank(Func.toString(ERMDataTableUtil.getBodyValueByRow(row, field)))) {
					ERMDataTableUtil.setBodyValueByRow(row, field, headValue);
				}
			}
		}
	}

	/**
	 * Sets the row's versionField to the latest version of the org or department in field.
	 */
	public static void setVersionOnRow(Row row, String field, String versionField) {
		if (row == null) {
			return;
		}
		String pk = Func.toString(ERMDataTableUtil.getBodyValueByRow(row, field));
		ERMDataTableUtil.setBodyValueByRow(row, versionField, getVersion(pk));
	}

	/**
	 * The latest version of an org or department; null for a blank key.
	 */
	public static String getVersion(String pk) {
		if (StringUtils.isBlank(pk)) {
			return null;
		}
		HashMap<String, String> vids = ServiceLocator.find(IBasicOrgUnitPubService_C.class)
				.getNewVIDSByOrgIDS(new String[] { pk });
		return vids == null ? null : vids.get(pk);
	}

	/**
	 * Every row of the bodies that is not marked deleted.
	 */
	public static List<Row> getBodyRows(Grid[] bTables) {
		List<Row> result = new ArrayList<Row>();
		if (bTables == null) {
			return result;
		}
		for (Grid grid : bTables) {
			if (!hasRows(grid)) {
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

	private static boolean hasRows(Grid grid) {
		return grid != null && grid.getModel() != null && grid.getModel().getRows() != null
				&& grid.getModel().getRows().length > 0;
	}

	private static boolean allRowsHave(Grid grid, String field) {
		for (Row row : grid.getModel().getRows()) {
			if (row.getCell(field) == null) {
				return false;
			}
		}
		return true;
	}

	private static List<String> toList(String[] fields) {
		List<String> list = new ArrayList<String>();
		for (String field : fields) {
			list.add(field);
		}
		return list;
	}

	public static String getGroup(Form hTable) {
		String pk_group = getHeadString(hTable, "pk_group");
		return StringUtils.isBlank(pk_group) ? SessionContext.getInstance().getClientInfo().getPk_group() : pk_group;
	}

	/**
	 * The head's bill date (dateField: billdate, or djrq for loans and reimbursements); today
	 * when it is empty.
	 */
	public static UFDate getBillDate(Form hTable, String dateField) {
		UFDate date = toUFDate(ERMDataTableUtil.getHeadValue(hTable, dateField));
		return date == null ? new UFDate() : date;
	}

	public static String getHeadString(Form hTable, String field) {
		return Func.toString(ERMDataTableUtil.getHeadValue(hTable, field));
	}

	public static UFDouble toUFDouble(Object value) {
		if (value == null || "".equals(value.toString().trim())) {
			return null;
		}
		if (value instanceof UFDouble) {
			return (UFDouble) value;
		}
		return new UFDouble(value.toString().trim());
	}

	public static UFDate toUFDate(Object value) {
		if (value == null || "".equals(value.toString().trim())) {
			return null;
		}
		if (value instanceof UFDate) {
			return (UFDate) value;
		}
		return new UFDate(value.toString().trim());
	}
}
