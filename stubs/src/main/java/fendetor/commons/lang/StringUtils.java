// Stand-in for the platform commons string helper.
package fendetor.commons.lang;

public final class StringUtils {

	private StringUtils() {
	}

	public static boolean isEmpty(CharSequence cs) {
		return cs == null || cs.length() == 0;
	}
}
