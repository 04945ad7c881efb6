// Stand-in for the web platform's bill card (one head form and one body grid).
package fendetor.framework.web.ui.pattern.billcard;

import fendetor.framework.web.ui.pattern.form.Form;
import fendetor.framework.web.ui.pattern.grid.Grid;

/** A card page: head form, one body grid, page id, template id and free user JSON. */
public class BillCard {

	private String pageid;

	private String templetid;

	private String userjson;

	private Form head;

	private Grid body;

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

	public Form getHead() {
		return head;
	}

	public void setHead(Form head) {
		this.head = head;
	}

	public Grid getBody() {
		return body;
	}

	public void setBody(Grid body) {
		this.body = body;
	}
}
