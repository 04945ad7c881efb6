// Stand-in for the expense module's SQL fragment helper.
package fendetor.pub.erm.util;

import java.util.List;

public final class SqlUtils {

	private SqlUtils() {
	}

	/**
	 * "field in ('a','b')" with the quotes of each value doubled; an empty or null list gives the always
	 * false "1=2". With distinct, repeated values are listed once.
	 */
	public static String getInStr(String field, List<String> values, boolean distinct) {
		if (values == null || values.isEmpty()) {
			return "1=2";
		}
		StringBuilder sb = new StringBuilder(field).append(" in (");
		java.util.Set<String> seen = new java.util.HashSet<>();
		boolean first = true;
		for (String v : values) {
			if (distinct && !seen.add(v)) {
				continue;
			}
			if (!first) {
				sb.append(',');
			}
			first = false;
			sb.append(v == null ? "null" : "'" + v.replace("'", "''") + "'");
		}
		return sb.append(')').toString();
	}
}
