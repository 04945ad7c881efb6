// Stand-in for the expense module's cost-application bill (head plus detail rows).
package nc.vo.erm.matterapp;

import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;

public class AggMatterAppVO extends AggregatedValueObject {

	private static final long serialVersionUID = 1L;

	private static final String[] HEAD_YB_AMOUNTS = { "orig_amount", "rest_amount", "exe_amount", "pre_amount" };

	private static final String[] HEAD_ORG_AMOUNTS = { "org_amount", "org_rest_amount", "org_exe_amount", "org_pre_amount" };

	private static final String[] HEAD_GROUP_AMOUNTS = { "group_amount", "group_rest_amount", "group_exe_amount", "group_pre_amount" };

	private static final String[] HEAD_GLOBAL_AMOUNTS = { "global_amount", "global_rest_amount", "global_exe_amount", "global_pre_amount" };

	/** Head fields a copy starts without (amounts among them are reset to zero). */
	private static final String[] FIELD_NOT_COPY = { "pk_mtapp_bill", "billno", "approver", "approvetime", "closeman",
			"closedate", "sourcechangeid", "exe_amount", "pre_amount", "org_exe_amount", "org_pre_amount",
			"group_exe_amount", "group_pre_amount", "global_exe_amount", "global_pre_amount", "ts" };

	/** Detail fields a copy starts without (amounts among them are reset to zero). */
	private static final String[] CHILD_FIELD_NOT_COPY = { "pk_mtapp_detail", "pk_mtapp_bill", "closeman", "closedate",
			"close_status", "exe_amount", "pre_amount", "org_exe_amount", "org_pre_amount", "group_exe_amount",
			"group_pre_amount", "global_exe_amount", "global_pre_amount", "ts" };

	private MatterAppVO parentVO;

	private MtAppDetailVO[] childrenVO;

	public static String[] getHeadYbAmounts() {
		return HEAD_YB_AMOUNTS.clone();
	}

	public static String[] getHeadOrgAmounts() {
		return HEAD_ORG_AMOUNTS.clone();
	}

	public static String[] getHeadGroupAmounts() {
		return HEAD_GROUP_AMOUNTS.clone();
	}

	public static String[] getHeadGlobalAmounts() {
		return HEAD_GLOBAL_AMOUNTS.clone();
	}

	/** Original-currency amount fields of a detail row (the same as getBodyYbAmounts). */
	public static String[] getBodyAmounts() {
		return HEAD_YB_AMOUNTS.clone();
	}

	public static String[] getBodyYbAmounts() {
		return HEAD_YB_AMOUNTS.clone();
	}

	public static String[] getBodyOrgAmounts() {
		return HEAD_ORG_AMOUNTS.clone();
	}

	public static String[] getBodyGroupAmounts() {
		return HEAD_GROUP_AMOUNTS.clone();
	}

	public static String[] getBodyGlobalAmounts() {
		return HEAD_GLOBAL_AMOUNTS.clone();
	}

	public static String[] getFieldNotCopy() {
		return FIELD_NOT_COPY.clone();
	}

	public static String[] getChildFieldNotCopy() {
		return CHILD_FIELD_NOT_COPY.clone();
	}

	@Override
	public MatterAppVO getParentVO() {
		return parentVO;
	}

	@Override
	public void setParentVO(CircularlyAccessibleValueObject parent) {
		this.parentVO = (MatterAppVO) parent;
	}

	@Override
	public MtAppDetailVO[] getChildrenVO() {
		return childrenVO;
	}

	@Override
	public void setChildrenVO(CircularlyAccessibleValueObject[] children) {
		if (children == null || children instanceof MtAppDetailVO[]) {
			this.childrenVO = (MtAppDetailVO[]) children;
		} else {
			MtAppDetailVO[] rows = new MtAppDetailVO[children.length];
			for (int i = 0; i < children.length; i++) {
				rows[i] = (MtAppDetailVO) children[i];
			}
			this.childrenVO = rows;
		}
	}

	/** A deep copy: the head and every detail row are copied too. */
	@Override
	public Object clone() {
		AggMatterAppVO copy = new AggMatterAppVO();
		copy.parentVO = parentVO == null ? null : (MatterAppVO) parentVO.clone();
		if (childrenVO != null) {
			copy.childrenVO = new MtAppDetailVO[childrenVO.length];
			for (int i = 0; i < childrenVO.length; i++) {
				copy.childrenVO[i] = childrenVO[i] == null ? null : (MtAppDetailVO) childrenVO[i].clone();
			}
		}
		return copy;
	}
}
