// Stand-in for the web platform's VO -> list grid operator (driven by the page template).
package fendetor.framework.web.ui.pattern.grid;

import fendetor.framework.web.convert.pattern.GridConvertor;
import fendetor.framework.web.ui.config.Area;
import fendetor.framework.web.ui.config.PageTemplet;
import fendetor.framework.web.ui.config.TempletResource;
import nc.vo.pub.BusinessRuntimeException;

/** Builds a list grid from VOs through a page template's table area (see TempletResource). */
public class GridOperator {

	private final String templetid;

	private final String pagecode;

	public GridOperator(String pagecode) {
		this(null, pagecode);
	}

	public GridOperator(String templetid, String pagecode) {
		this.templetid = templetid;
		this.pagecode = pagecode;
	}

	/**
	 * A grid with one row per non-null VO and one cell per item of the first table area whose
	 * class fits the VOs (else the first table area).
	 */
	public Grid toGrid(Object[] vos) {
		PageTemplet templet = TempletResource.require(templetid, pagecode);
		Object first = null;
		if (vos != null) {
			for (Object vo : vos) {
				if (vo != null) {
					first = vo;
					break;
				}
			}
		}
		Area chosen = null;
		for (Area area : templet.getAllAreas()) {
			if (area.isTable() && area.getRelationcode() == null) {
				if (chosen == null) {
					chosen = area;
				}
				if (first != null && area.getClazz() != null
						&& GridConvertor.matches(GridConvertor.loadClass(area.getClazz()), first)) {
					chosen = area;
					break;
				}
			}
		}
		if (chosen == null) {
			throw new BusinessRuntimeException("page template " + templet.getPagecode() + " has no table area");
		}
		java.util.List<String> names = GridConvertor.itemNames(chosen);
		Grid grid = new Grid();
		grid.setPageid(templet.getPagecode());
		grid.setTempletid(templet.getTempletid());
		grid.setModel(GridConvertor.toModel(chosen.getCode(), vos,
				names != null ? names : GridConvertor.attributeNames(vos), GridConvertor.itemMap(chosen)));
		return grid;
	}
}
