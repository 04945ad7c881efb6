// Stand-in for the web platform's form item meta.
package fendetor.framework.web.ui.meta;

/** One field of a form area's meta. */
public class FormItemMeta {

	private final String attrcode;

	private final String itemtype;

	private String refcode;

	private final Integer scale;

	public FormItemMeta(String attrcode, String itemtype, String refcode, Integer scale) {
		this.attrcode = attrcode;
		this.itemtype = itemtype;
		this.refcode = refcode;
		this.scale = scale;
	}

	public String getAttrcode() {
		return attrcode;
	}

	public void setRefcode(String refcode) {
		this.refcode = refcode;
	}
}
