// Stand-in for the expense module's string helper.
package nc.vo.er.util;

public final class StringUtils {

	private StringUtils() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
