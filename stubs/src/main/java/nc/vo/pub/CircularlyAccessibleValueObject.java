// Stand-in for the platform's value-object base with attribute access by name.
package nc.vo.pub;

import java.io.Serializable;

/**
 * A value object whose attributes can be read and written by name, with a row status
 * (0 unchanged, 1 updated, 2 new, 3 deleted).
 */
public abstract class CircularlyAccessibleValueObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private int status;

	public abstract String[] getAttributeNames();

	public abstract Object getAttributeValue(String name);

	public abstract void setAttributeValue(String name, Object value);

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
