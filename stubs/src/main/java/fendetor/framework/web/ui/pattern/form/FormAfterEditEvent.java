// Stand-in for the web platform's "form field edited" event.
package fendetor.framework.web.ui.pattern.form;

import fendetor.framework.web.ui.model.row.Cell;

/** JSON: {"form": Form, "attrcode": edited field, "newvalue": Cell}. getNewvalue gives the raw value. */
public class FormAfterEditEvent {

	private Form form;

	private String attrcode;

	private Cell newvalue;

	public Form getForm() {
		return form;
	}

	public String getAttrcode() {
		return attrcode;
	}

	public Object getNewvalue() {
		return newvalue == null ? null : newvalue.getValue();
	}
}
