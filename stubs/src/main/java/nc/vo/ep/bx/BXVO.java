// Stand-in for the expense module's expense-claim bill.
package nc.vo.ep.bx;

public class BXVO extends JKBXVO {

	private static final long serialVersionUID = 1L;
}
