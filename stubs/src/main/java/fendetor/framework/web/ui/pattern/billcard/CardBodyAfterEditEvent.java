// Stand-in for the web platform's "card body cell edited" event.
package fendetor.framework.web.ui.pattern.billcard;

import fendetor.framework.web.ui.model.row.Cell;
import fendetor.framework.web.ui.model.row.Row;

/**
 * JSON: {"card": BillCard, "attrcode": edited field, "changedrows": [{"rowid":..., "newvalue":
 * Cell, "oldvalue": Cell}]}.
 */
public class CardBodyAfterEditEvent {

	/** One edited row: its id and the new cell (value and display). Also used by the ext card. */
	public static class ChangedRow {

		private String rowid;

		private Cell newvalue;

		public String getRowid() {
			return rowid;
		}

		public Cell getNewvalue() {
			return newvalue;
		}
	}

	private BillCard card;

	private String attrcode;

	private ChangedRow[] changedrows;

	public BillCard getCard() {
		return card;
	}

	public String getAttrcode() {
		return attrcode;
	}

	public ChangedRow[] getChangedrows() {
		return changedrows;
	}

	/** The body row the changed row refers to (by rowid), or null. */
	public Row getRow(ChangedRow changed) {
		if (changed == null || card == null || card.getBody() == null || card.getBody().getModel() == null) {
			return null;
		}
		for (Row row : card.getBody().getModel().getListRows()) {
			if (changed.getRowid() != null && changed.getRowid().equals(row.getRowid())) {
				return row;
			}
		}
		return null;
	}
}
