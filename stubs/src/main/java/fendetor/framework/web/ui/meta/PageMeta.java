// Stand-in for the web platform's page meta (what the page renders its areas from).
package fendetor.framework.web.ui.meta;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A page's meta: page code, template id, app code and the area metas by area code (FormMeta for
 * form and search areas, GridMeta for table areas). JSON: {"pagecode":..., "templetid":...,
 * "appcode":..., "areas": {"head": {"code":..., "moduletype":"form", "items":[...]}, ...}}.
 */
public class PageMeta {

	private final String pagecode;

	private final String templetid;

	private final String appcode;

	private final Map<String, Object> areas = new LinkedHashMap<>();

	public PageMeta(String pagecode, String templetid, String appcode) {
		this.pagecode = pagecode;
		this.templetid = templetid;
		this.appcode = appcode;
	}

	/** The FormMeta or GridMeta of an area code, or null. */
	public Object getAreaMeta(String code) {
		return areas.get(code);
	}

	public void addAreaMeta(String code, Object meta) {
		areas.put(code, meta);
	}
}
