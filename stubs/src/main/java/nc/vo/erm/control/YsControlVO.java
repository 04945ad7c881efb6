// Stand-in for the expense module's budget-control request value object.
package nc.vo.erm.control;

import nc.vo.er.pub.IFYControl;

/** One budget-control request: the items, the direction (add or subtract) and the rule's method code. */
public class YsControlVO {

	private boolean iscontrary;

	private IFYControl[] items;

	private boolean add;

	private String methodCode;

	public void setIscontrary(boolean iscontrary) {
		this.iscontrary = iscontrary;
	}

	public void setItems(IFYControl[] items) {
		this.items = items;
	}

	public void setAdd(boolean add) {
		this.add = add;
	}

	public void setMethodCode(String methodCode) {
		this.methodCode = methodCode;
	}
}
