// Stand-in for the platform's aggregate (head plus body rows) value object.
package nc.vo.pub;

import java.io.Serializable;

/** A bill: one head value object and its body rows. */
public abstract class AggregatedValueObject implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract CircularlyAccessibleValueObject getParentVO();

	public abstract void setParentVO(CircularlyAccessibleValueObject parent);

	public abstract CircularlyAccessibleValueObject[] getChildrenVO();

	public abstract void setChildrenVO(CircularlyAccessibleValueObject[] children);
}
