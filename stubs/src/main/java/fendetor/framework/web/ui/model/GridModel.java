// Stand-in for the web platform's grid model (the rows of one area).
package fendetor.framework.web.ui.model;

import java.util.ArrayList;
import java.util.List;

import fendetor.framework.web.ui.model.row.Row;

/** The rows of one page area, identified by its area code. */
public class GridModel {

	private String areacode;

	private List<Row> rows = new ArrayList<>();

	public String getAreacode() {
		return areacode;
	}

	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}

	/** A copy of the rows as an array (never null). */
	public Row[] getRows() {
		return rows.toArray(new Row[0]);
	}

	/** The live list of rows. */
	public List<Row> getListRows() {
		return rows;
	}

	public void addRow(Row row) {
		rows.add(row);
	}

	public void remove(int index) {
		rows.remove(index);
	}
}
