// Stand-in for the expense module's emptiness check (server side).
package nc.fendetor.util.erm.expenseaccount;

public final class ERMValueCheck {

	private ERMValueCheck() {
	}

	public static boolean isEmpty(Object[] values) {
		return values == null || values.length == 0;
	}
}
