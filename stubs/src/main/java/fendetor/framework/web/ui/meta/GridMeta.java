// Stand-in for the web platform's grid area meta.
package fendetor.framework.web.ui.meta;

import java.util.ArrayList;
import java.util.List;

/** The meta of a table area: code, module type ("table") and columns. */
public class GridMeta {

	private final String code;

	private final String moduletype = "table";

	private final List<GridColumnMeta> items = new ArrayList<>();

	public GridMeta(String code) {
		this.code = code;
	}

	public List<GridColumnMeta> getItems() {
		return items;
	}
}
