// Stand-in for the web platform's form (a one-row card head area).
package fendetor.framework.web.ui.pattern.form;

import fendetor.framework.web.ui.model.GridModel;
import fendetor.framework.web.ui.model.row.Cell;
import fendetor.framework.web.ui.model.row.Row;

/** A form area: page id, template id, free user JSON and a model whose first row holds the fields. */
public class Form {

	private String pageid;

	private String templetid;

	private String userjson;

	private GridModel model = new GridModel();

	public GridModel getModel() {
		return model;
	}

	public void setModel(GridModel model) {
		this.model = model;
	}

	public String getPageid() {
		return pageid;
	}

	public void setPageid(String pageid) {
		this.pageid = pageid;
	}

	public String getTempletid() {
		return templetid;
	}

	public void setTempletid(String templetid) {
		this.templetid = templetid;
	}

	public String getUserjson() {
		return userjson;
	}

	public void setUserjson(String userjson) {
		this.userjson = userjson;
	}

	/** Value of a field of the first row; null when there is no row or no such cell. */
	public Object getValue(String field) {
		if (model == null || model.getListRows().isEmpty()) {
			return null;
		}
		Cell cell = model.getListRows().get(0).getCell(field);
		return cell == null ? null : cell.getValue();
	}

	/** Sets a field of the first row, adding the row or the cell when missing. */
	public void setValue(String field, Object value) {
		if (model.getListRows().isEmpty()) {
			model.addRow(new Row());
		}
		Row row = model.getListRows().get(0);
		Cell cell = row.getCell(field);
		if (cell == null) {
			cell = new Cell();
			row.addCell(field, cell);
		}
		cell.setValue(value);
	}
}
