// Stand-in for the web platform's grid (a table area of a page).
package fendetor.framework.web.ui.pattern.grid;

import fendetor.framework.web.ui.model.GridModel;
import fendetor.framework.web.ui.model.row.Cell;

/** A table area: page id, template id, free user JSON and the model holding the rows. */
public class Grid {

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

	/** Value of a field in the given row; null when the row or the cell is missing. */
	public Object getValue(String field, int row) {
		if (model == null || row < 0 || row >= model.getListRows().size()) {
			return null;
		}
		Cell cell = model.getListRows().get(row).getCell(field);
		return cell == null ? null : cell.getValue();
	}
}
