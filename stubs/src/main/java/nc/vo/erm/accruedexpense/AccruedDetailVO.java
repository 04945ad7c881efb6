// Stand-in for the expense module's accrual body row.
package nc.vo.erm.accruedexpense;

import nc.vo.pub.SuperVO;

public class AccruedDetailVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	@Override
	public String getTableName() {
		return "er_accrued_detail";
	}

	@Override
	public String getPKFieldName() {
		return "pk_accrued_detail";
	}

	public void setPk_accrued_detail(String pk_accrued_detail) {
		setAttributeValue("pk_accrued_detail", pk_accrued_detail);
	}
}
