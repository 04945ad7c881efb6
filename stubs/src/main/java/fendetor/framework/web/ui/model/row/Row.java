// Stand-in for the web platform's grid/form row.
package fendetor.framework.web.ui.model.row;

import java.util.LinkedHashMap;
import java.util.Map;

import fendetor.framework.core.model.entity.VOStatus;

/** A row: its id, its status and its cells by field name (in insertion order). */
public class Row {

	private String rowid;

	private VOStatus status = VOStatus.Unchanged;

	private Map<String, Cell> values = new LinkedHashMap<>();

	public String getRowid() {
		return rowid;
	}

	public void setRowid(String rowid) {
		this.rowid = rowid;
	}

	public VOStatus getStatus() {
		return status;
	}

	public void setStatus(VOStatus status) {
		this.status = status == null ? VOStatus.Unchanged : status;
	}

	/** The live map of cells. */
	public Map<String, Cell> getValues() {
		return values;
	}

	/** The cell of a field, or null when the row has none. */
	public Cell getCell(String name) {
		return values.get(name);
	}

	public void addCell(String name, Cell cell) {
		values.put(name, cell);
	}

	public String[] getCellNames() {
		return values.keySet().toArray(new String[0]);
	}
}
