// Stand-in for the web platform's page template.
package fendetor.framework.web.ui.config;

import java.util.ArrayList;
import java.util.List;

/**
 * One page's template, as read from a template file (see TempletResource for the format): the
 * page code, the template id, the app code, the optional aggregate VO class of a card page and
 * the areas in file order.
 */
public class PageTemplet {

	private String pagecode;

	private String templetid;

	private String appcode;

	private String billclazz;

	private List<Area> areas = new ArrayList<>();

	public String getPagecode() {
		return pagecode;
	}

	void setPagecode(String pagecode) {
		this.pagecode = pagecode;
	}

	public String getTempletid() {
		return templetid;
	}

	public String getAppcode() {
		return appcode;
	}

	/** Class name of the aggregate VO a card of this page converts to, or null. */
	public String getBillclazz() {
		return billclazz;
	}

	/** All areas, in file order. */
	public Area[] getAllAreas() {
		return areas == null ? new Area[0] : areas.toArray(new Area[0]);
	}

	/** The area with the given code, or null. */
	public Area getArea(String code) {
		for (Area area : getAllAreas()) {
			if (area.getCode() != null && area.getCode().equals(code)) {
				return area;
			}
		}
		return null;
	}
}
