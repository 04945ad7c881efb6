// Stand-in for the expense module's value helper (server side).
package nc.fendetor.util.erm.expenseaccount;

public final class Func {

	private Func() {
	}

	/** The value's text; null gives "". */
	public static String toString(Object value) {
		return value == null ? "" : value.toString();
	}
}
