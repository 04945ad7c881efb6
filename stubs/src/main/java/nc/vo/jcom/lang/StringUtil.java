// Stand-in for the platform's common string helper.
package nc.vo.jcom.lang;

public final class StringUtil {

	private StringUtil() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isEmptyWithTrim(String s) {
		return s == null || s.trim().length() == 0;
	}
}
