// Stand-in for the web platform's "card head field edited" event.
package fendetor.framework.web.ui.pattern.billcard;

import fendetor.framework.web.ui.model.row.Cell;

/** JSON: {"card": BillCard, "attrcode": edited field, "newvalue": Cell, "oldvalue": Cell}. */
public class CardHeadAfterEditEvent {

	private BillCard card;

	private String attrcode;

	private Cell newvalue;

	public BillCard getCard() {
		return card;
	}

	public String getAttrcode() {
		return attrcode;
	}

	public Cell getNewvalue() {
		return newvalue;
	}
}
