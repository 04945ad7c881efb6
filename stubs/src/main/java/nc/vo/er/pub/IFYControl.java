// Stand-in for the expense module's budget-controllable item interface.
package nc.vo.er.pub;

/** An item (bill row) that budget control can act on. */
public interface IFYControl {

	String getParentBillType();

	String getDjlxbm();

	boolean isYSControlAble();
}
