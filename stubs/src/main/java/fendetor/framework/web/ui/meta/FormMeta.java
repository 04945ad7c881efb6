// Stand-in for the web platform's form area meta.
package fendetor.framework.web.ui.meta;

import java.util.ArrayList;
import java.util.List;

/** The meta of a form (or search) area: code, module type and items. */
public class FormMeta {

	private final String code;

	private final String moduletype;

	private final List<FormItemMeta> items = new ArrayList<>();

	public FormMeta(String code, String moduletype) {
		this.code = code;
		this.moduletype = moduletype;
	}

	public List<FormItemMeta> getItems() {
		return items;
	}
}
