// Stand-in for the web platform's "extended card head field edited" event.
package fendetor.framework.web.ui.pattern.extbillcard;

import fendetor.framework.web.ui.model.row.Cell;

/** JSON: {"card": ExtBillCard, "attrcode": edited field, "newvalue": Cell, "oldvalue": Cell}. */
public class ExtCardHeadAfterEditEvent {

	private ExtBillCard card;

	private String attrcode;

	private Cell newvalue;

	public ExtBillCard getCard() {
		return card;
	}

	public String getAttrcode() {
		return attrcode;
	}

	public Cell getNewvalue() {
		return newvalue;
	}
}
