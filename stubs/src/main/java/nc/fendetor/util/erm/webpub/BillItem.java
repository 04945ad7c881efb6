// Stand-in for the expense module's bill template item (one field of a card template).
package nc.fendetor.util.erm.webpub;

public class BillItem {

	/** Position of a head item. */
	public static final int HEAD = 0;
	/** Position of a body item. */
	public static final int BODY = 1;

	private final String key;
	private final int pos;
	public BillItem(String key, int pos) {
		this.key = key;
		this.pos = pos;
	}

	public String getKey() {
		return key;
	}

	/** HEAD (0) or BODY (1). */
	public int getPos() {
		return pos;
	}
}
