// Stand-in for the expense module's reimbursement-rule check result (message and the item it concerns).
package nc.fendetor.util.erm.expenseaccount;

public class ERMReimResultVO {

	private final String msg;
	private final String showItemKey;

	public ERMReimResultVO(String msg, String showItemKey) {
		this.msg = msg;
		this.showItemKey = showItemKey;
	}

	public String getMsg() {
		return msg;
	}

	public String getShowItemKey() {
		return showItemKey;
	}
}
