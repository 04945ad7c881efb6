// Stand-in for the web platform's "extended card body cell edited" event.
package fendetor.framework.web.ui.pattern.extbillcard;

import fendetor.framework.web.ui.model.row.Row;
import fendetor.framework.web.ui.pattern.billcard.CardBodyAfterEditEvent.ChangedRow;
import fendetor.framework.web.ui.pattern.grid.Grid;

/**
 * JSON: {"card": ExtBillCard, "areacode": edited body, "attrcode": edited field, "changedrows":
 * [{"rowid":..., "newvalue": Cell, "oldvalue": Cell}]}.
 */
public class ExtCardBodyAfterEditEvent {

	private ExtBillCard card;

	private String areacode;

	private String attrcode;

	private ChangedRow[] changedrows;

	public ExtBillCard getCard() {
		return card;
	}

	public String getAttrcode() {
		return attrcode;
	}

	public ChangedRow[] getChangedrows() {
		return changedrows;
	}

	/** The body row the changed row refers to (by rowid; the edited area first), or null. */
	public Row getRow(ChangedRow changed) {
		if (changed == null || changed.getRowid() == null || card == null) {
			return null;
		}
		Grid edited = areacode == null ? null : card.getBody(areacode);
		if (edited != null) {
			Row row = find(edited, changed.getRowid());
			if (row != null) {
				return row;
			}
		}
		for (Grid body : card.getAllBodys()) {
			Row row = find(body, changed.getRowid());
			if (row != null) {
				return row;
			}
		}
		return null;
	}

	private static Row find(Grid grid, String rowid) {
		if (grid.getModel() == null) {
			return null;
		}
		for (Row row : grid.getModel().getListRows()) {
			if (rowid.equals(row.getRowid())) {
				return row;
			}
		}
		return null;
	}
}
