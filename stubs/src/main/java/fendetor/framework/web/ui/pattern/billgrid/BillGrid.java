// Stand-in for the web platform's bill grid (a head grid and a body grid of one bill).
package fendetor.framework.web.ui.pattern.billgrid;

import fendetor.framework.web.ui.pattern.grid.Grid;

/** One bill shown as two grids: the head (one row) and the body rows, plus free user JSON. */
public class BillGrid {

	private String pageid;

	private String templetid;

	private String userjson;

	private Grid head;

	private Grid body;

	public void setPageid(String pageid) {
		this.pageid = pageid;
	}

	public void setTempletid(String templetid) {
		this.templetid = templetid;
	}

	public void setUserjson(String userjson) {
		this.userjson = userjson;
	}

	public Grid getHead() {
		return head;
	}

	public void setHead(Grid head) {
		this.head = head;
	}

	public Grid getBody() {
		return body;
	}

	public void setBody(Grid body) {
		this.body = body;
	}
}
