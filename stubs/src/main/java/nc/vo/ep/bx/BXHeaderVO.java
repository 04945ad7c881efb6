// Stand-in for the expense module's expense-claim bill head.
package nc.vo.ep.bx;

public class BXHeaderVO extends JKBXHeaderVO {

	private static final long serialVersionUID = 1L;

	@Override
	public String getTableName() {
		return "er_bxzb";
	}
}
