// Stand-in for the expense web module's emptiness check.
package fendetor.web.util.erm.expenseaccount;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public final class ERMValueCheck {

	private ERMValueCheck() {
	}

	/** Null, a blank text, an empty array, collection or map is empty; any other value is not. */
	public static boolean isEmpty(Object value) {
		if (value == null) {
			return true;
		}
		if (value instanceof CharSequence) {
			return value.toString().trim().isEmpty();
		}
		if (value.getClass().isArray()) {
			return Array.getLength(value) == 0;
		}
		if (value instanceof Collection) {
			return ((Collection<?>) value).isEmpty();
		}
		if (value instanceof Map) {
			return ((Map<?, ?>) value).isEmpty();
		}
		return false;
	}

	public static boolean isNotEmpty(Object value) {
		return !isEmpty(value);
	}
}
