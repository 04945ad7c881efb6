// Stand-in for the bill-management trade type (a trade type the user may create bills of).
package nc.vo.ep.bx;

import nc.vo.pub.SuperVO;

public class BillManageTradeTypeVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	public String getPk_billtypecode() {
		return getString("pk_billtypecode");
	}

	public String getParentbilltype() {
		return getString("parentbilltype");
	}
}
