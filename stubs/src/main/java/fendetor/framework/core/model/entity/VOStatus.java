// Stand-in for the web platform's row/entity status constants.
package fendetor.framework.core.model.entity;

/**
 * Row and entity status: 0 unchanged, 1 updated, 2 new, 3 deleted (the same codes as
 * CircularlyAccessibleValueObject.getStatus()).
 */
public enum VOStatus {
	Unchanged(0), Updated(1), New(2), Deleted(3);

	private final int code;

	VOStatus(int code) {
		this.code = code;
	}

	public int value() {
		return code;
	}

	public int intValue() {
		return code;
	}

	/** The status with the given code; unknown codes count as unchanged. */
	public static VOStatus valueOf(int code) {
		for (VOStatus s : values()) {
			if (s.code == code) {
				return s;
			}
		}
		return Unchanged;
	}
}
