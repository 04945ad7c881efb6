// Stand-in for the web platform's extended bill card (one head form and several body grids).
package fendetor.framework.web.ui.pattern.extbillcard;

import java.util.LinkedHashMap;
import java.util.Map;

import fendetor.framework.web.ui.pattern.form.Form;
import fendetor.framework.web.ui.pattern.grid.Grid;

/** A card page with one head form and body grids keyed by their area code (in insertion order). */
public class ExtBillCard {

	private String pageid;

	private String templetid;

	private String userjson;

	private Form head;

	private final Map<String, Grid> bodys = new LinkedHashMap<>();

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

	/** All bodies, in insertion order (never null). */
	public Grid[] getAllBodys() {
		return bodys.values().toArray(new Grid[0]);
	}

	/** The body of an area code, or null. */
	public Grid getBody(String areacode) {
		return bodys.get(areacode);
	}

	/**
	 * Adds a body under its model's area code (its page id when the model has none); a body with
	 * the same code is replaced. A null body is ignored.
	 */
	public void addBody(Grid body) {
		if (body == null) {
			return;
		}
		String code = body.getModel() == null ? null : body.getModel().getAreacode();
		if (code == null) {
			code = body.getPageid();
		}
		bodys.put(code, body);
	}
}
