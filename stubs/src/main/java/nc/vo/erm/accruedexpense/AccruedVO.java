// Stand-in for the expense module's accrual bill head.
package nc.vo.erm.accruedexpense;

import nc.vo.pub.SuperVO;

public class AccruedVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	@Override
	public String getTableName() {
		return "er_accrued_bill";
	}

	@Override
	public String getPKFieldName() {
		return "pk_accrued_bill";
	}
}
