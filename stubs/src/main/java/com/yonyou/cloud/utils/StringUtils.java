// Stand-in for the vendor cloud library's string helper.
package com.yonyou.cloud.utils;

public final class StringUtils {

	private StringUtils() {
	}

	/** True when no argument is null or blank (whitespace only). */
	public static boolean isNoneBlank(CharSequence... css) {
		if (css == null) {
			return true;
		}
		for (CharSequence cs : css) {
			if (cs == null || cs.toString().trim().isEmpty()) {
				return false;
			}
		}
		return true;
	}
}
