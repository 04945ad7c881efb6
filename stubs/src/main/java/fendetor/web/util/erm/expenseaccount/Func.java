// Stand-in for the expense web module's value helper.
package fendetor.web.util.erm.expenseaccount;

public final class Func {

	private Func() {
	}

	/** The value's text; null gives "". */
	public static String toString(Object value) {
		return value == null ? "" : value.toString();
	}
}
