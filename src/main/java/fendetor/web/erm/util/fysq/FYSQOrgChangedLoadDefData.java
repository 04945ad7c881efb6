package fendetor.web.erm.util.fysq;

import java.util.ArrayList;
import java.util.List;

import nc.fendetor.dto.erm.erbudgetmg.fysq.FYSQBillVO;
import nc.fendetor.util.erm.expenseaccount.RequestParam;
import nc.itf.arap.prv.IBXBillPrivate;
import nc.pubitf.uapbd.CurrencyRateUtilHelper;
import nc.vo.er.util.ErmBillCalUtil;
import nc.vo.erm.matterapp.AggMatterAppVO;
import nc.vo.erm.matterapp.MatterAppVO;
import nc.vo.erm.matterapp.MtAppDetailVO;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;

import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.ui.pattern.form.Form;
import fendetor.framework.web.ui.pattern.grid.Grid;
import fendetor.web.erm.util.expenseaccount.DataChangeLogic;
import fendetor.web.erm.util.expenseaccount.OrgChangedLoadDefData;

import org.apache.commons.lang3.StringUtils;

/**
 * Default data of the expense application card: a new application (head and one detail row) for
 * an org, and copying default values into the front-end form and grids. The application
 * counterpart of OrgChangedLoadDefData.
 */
public class FYSQOrgChangedLoadDefData {

	/**
	 * 费用申请单大类
	 */
	private static final String BILLTYPE_FYSQ = "261X";

	// 获取表头、表体默认值
	/**
	 * Builds a new application for the org: group, org and its version, bill type and the trade
	 * type of the request, today as bill date, the user as creator, the user's person as
	 * applicant with his unit and department, the org's local currency with its rates, zero
	 * amounts, and one detail row assumed by the org. "onInit" and "onChange" give the same
	 * defaults for the org passed.
	 */
	public static AggregatedValueObject dealDefValue(RequestParam request, String pk_group, String pk_org,
			String pk_user, String type) throws Exception {
		String pk_tradetype = request == null ? null : (String) request.getParameter("tradetype");
		UFDate billdate = new UFDate();
		// 人员、部门、组织
		String[] psnInfo = ServiceLocator.find(IBXBillPrivate.class).queryPsnidAndDeptid(pk_user, pk_group);
		String pk_psndoc = psnInfo != null && psnInfo.length > 0 ? psnInfo[0] : null;
		String pk_dept = psnInfo != null && psnInfo.length > 1 ? psnInfo[1] : null;
		String psnOrg = psnInfo != null && psnInfo.length > 2 ? psnInfo[2] : null;

		String pk_currtype = StringUtils.isBlank(pk_org) ? null
				: CurrencyRateUtilHelper.getInstance().getLocalCurrtypeByOrgID(pk_org);
		UFDouble[] rates = StringUtils.isBlank(pk_currtype) ? new UFDouble[] { null, null, null }
				: ErmBillCalUtil.getRate(pk_currtype, pk_org, pk_group, billdate);

		MatterAppVO head = new MatterAppVO();
		head.setAttributeValue("pk_group", pk_group);
		head.setAttributeValue("pk_org", pk_org);
		head.setAttributeValue("pk_org_v", DataChangeLogic.getVersion(pk_org));
		head.setAttributeValue("pk_billtype", BILLTYPE_FYSQ);
		head.setAttributeValue("pk_tradetype", pk_tradetype);
		head.setAttributeValue("billdate", billdate);
		head.setAttributeValue("creator", pk_user);
		head.setAttributeValue("billmaker", pk_psndoc);
		head.setAttributeValue("apply_org", psnOrg);
		head.setAttributeValue("apply_org_v", DataChangeLogic.getVersion(psnOrg));
		head.setAttributeValue("apply_dept", pk_dept);
		head.setAttributeValue("apply_dept_v", DataChangeLogic.getVersion(pk_dept));
		head.setAttributeValue("pk_currtype", pk_currtype);
		head.setAttributeValue("org_currinfo", rates[0]);
		head.setAttributeValue("group_currinfo", rates[1]);
		head.setAttributeValue("global_currinfo", rates[2]);
		// 单据状态：保存态，审批状态：自由态，生效状态：待生效，关闭状态：未关闭
		head.setAttributeValue("billstatus", Integer.valueOf(1));
		head.setAttributeValue("apprstatus", Integer.valueOf(-1));
		head.setAttributeValue("effectstatus", Integer.valueOf(0));
		head.setAttributeValue("close_status", Integer.valueOf(2));
		setZero(head, AggMatterAppVO.getHeadYbAmounts());
		setZero(head, AggMatterAppVO.getHeadOrgAmounts());
		setZero(head, AggMatterAppVO.getHeadGroupAmounts());
		setZero(head, AggMatterAppVO.getHeadGlobalAmounts());
		head.setStatus(2);

		MtAppDetailVO detail = new MtAppDetailVO();
		detail.setAttributeValue("pk_group", pk_group);
		detail.setAttributeValue("pk_org", pk_org);
		detail.setAttributeValue("assume_org", pk_org);
		detail.setAttributeValue("assume_org_v", head.getAttributeValue("pk_org_v"));
		// The applicant's department is assumed only when he belongs to the org.
		if (pk_org != null && pk_org.equals(psnOrg)) {
			detail.setAttributeValue("assume_dept", pk_dept);
			detail.setAttributeValue("assume_dept_v", head.getAttributeValue("apply_dept_v"));
		}
		detail.setAttributeValue("pk_currtype", pk_currtype);
		detail.setAttributeValue("org_currinfo", rates[0]);
		detail.setAttributeValue("group_currinfo", rates[1]);
		detail.setAttributeValue("global_currinfo", rates[2]);
		setZero(detail, AggMatterAppVO.getBodyYbAmounts());
		setZero(detail, AggMatterAppVO.getBodyOrgAmounts());
		setZero(detail, AggMatterAppVO.getBodyGroupAmounts());
		setZero(detail, AggMatterAppVO.getBodyGlobalAmounts());
		detail.setStatus(2);

		FYSQBillVO billvo = new FYSQBillVO();
		billvo.setParentVO(head);
		billvo.setChildrenVO(new MtAppDetailVO[] { detail });
		return billvo;
	}

	// 给前端head赋值
	/**
	 * Fills the empty cells of the head form from the VO, with the rules of
	 * OrgChangedLoadDefData.dataTrans.
	 */
	public static void dataTrans(CircularlyAccessibleValueObject vo, Form head, String uistate) {
		if (vo == null || head == null || head.getModel() == null || head.getModel().getRows() == null) {
			return;
		}
		OrgChangedLoadDefData.dataTrans(vo, new Object[] { head }, uistate);
	}

	// 给前端body赋值
	/**
	 * Fills the empty cells of every body grid from the VO: every row in the add or empty state,
	 * the last row in the edit state. Grids without a model are skipped.
	 */
	public static void dataTrans(CircularlyAccessibleValueObject vo, Grid[] bodys, String uistate) {
		if (vo == null || bodys == null) {
			return;
		}
		List<Object> tables = new ArrayList<Object>();
		for (Grid body : bodys) {
			if (body != null && body.getModel() != null && body.getModel().getRows() != null) {
				tables.add(body);
			}
		}
		OrgChangedLoadDefData.dataTrans(vo, tables.toArray(), uistate);
	}

	private static void setZero(CircularlyAccessibleValueObject vo, String[] fields) {
		for (String field : fields) {
			vo.setAttributeValue(field, UFDouble.ZERO_DBL);
		}
	}
}
