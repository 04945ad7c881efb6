// Stand-in for the web platform's "grid cell edited" event.
package fendetor.framework.web.ui.pattern.grid;

import fendetor.framework.web.ui.model.row.Cell;
import fendetor.framework.web.ui.model.row.Row;

/**
 * JSON: {"grid": Grid, "attrcode": edited field, "changedrows": [{"rowid":..., "newvalue": Cell}]}.
 * A changed row's getNewvalue gives the raw value.
 */
public class GridAfterEditEvent {

	/** One edited row: its id and the new cell. */
	public static class ChangedRow {

		private String rowid;

		private Cell newvalue;

		public String getRowid() {
			return rowid;
		}

		public Object getNewvalue() {
			return newvalue == null ? null : newvalue.getValue();
		}
	}

	private Grid grid;

	private String attrcode;

	private ChangedRow[] changedrows;

	public Grid getGrid() {
		return grid;
	}

	public String getAttrcode() {
		return attrcode;
	}

	public ChangedRow[] getChangedrows() {
		return changedrows;
	}

	/** The grid row the changed row refers to (by rowid), or null. */
	public Row getRow(ChangedRow changed) {
		if (changed == null || changed.getRowid() == null || grid == null || grid.getModel() == null) {
			return null;
		}
		for (Row row : grid.getModel().getListRows()) {
			if (changed.getRowid().equals(row.getRowid())) {
				return row;
			}
		}
		return null;
	}
}
