// Stand-in for the expense module's loan bill head.
package nc.vo.ep.bx;

public class JKHeaderVO extends JKBXHeaderVO {

	private static final long serialVersionUID = 1L;

	@Override
	public String getTableName() {
		return "er_jkzb";
	}
}
