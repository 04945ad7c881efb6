// Stand-in for the platform's yes/no value type.
package nc.vo.pub.lang;

import java.io.Serializable;

/** Yes/no; text form 'Y'/'N'. Only the two constants exist. */
public final class UFBoolean implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final UFBoolean TRUE = new UFBoolean(true);

	public static final UFBoolean FALSE = new UFBoolean(false);

	private final boolean value;

	private UFBoolean(boolean value) {
		this.value = value;
	}

	public static UFBoolean valueOf(boolean value) {
		return value ? TRUE : FALSE;
	}

	/** 'Y', 'true' and '1' (any case, trimmed) are TRUE; anything else, null included, is FALSE. */
	public static UFBoolean valueOf(String text) {
		if (text == null) {
			return FALSE;
		}
		String t = text.trim();
		return valueOf("Y".equalsIgnoreCase(t) || "true".equalsIgnoreCase(t) || "1".equals(t));
	}

	public boolean booleanValue() {
		return value;
	}

	@Override
	public String toString() {
		return value ? "Y" : "N";
	}
}
