// Stand-in for the web platform's template -> page meta builder.
package fendetor.framework.web.convert.templet;

import fendetor.framework.web.ui.config.Area;
import fendetor.framework.web.ui.config.PageTemplet;
import fendetor.framework.web.ui.meta.FormItemMeta;
import fendetor.framework.web.ui.meta.FormMeta;
import fendetor.framework.web.ui.meta.GridColumnMeta;
import fendetor.framework.web.ui.meta.GridMeta;
import fendetor.framework.web.ui.meta.PageMeta;

/** Builds the page meta of a template: a GridMeta per table area, a FormMeta per form or search area. */
public class PageMetaCreator {

	/** The meta of the template, or null for a null template. */
	public PageMeta create(PageTemplet templet) {
		if (templet == null) {
			return null;
		}
		PageMeta meta = new PageMeta(templet.getPagecode(), templet.getTempletid(), templet.getAppcode());
		for (Area area : templet.getAllAreas()) {
			if (area.isTable()) {
				GridMeta grid = new GridMeta(area.getCode());
				for (Area.Item item : area.getItems()) {
					grid.getItems().add(new GridColumnMeta(item.getAttrcode(), item.getItemtype(), item.getRefcode(), item.getScale()));
				}
				meta.addAreaMeta(area.getCode(), grid);
			} else {
				FormMeta form = new FormMeta(area.getCode(), area.getModuletype() == null ? "form" : area.getModuletype());
				for (Area.Item item : area.getItems()) {
					form.getItems().add(new FormItemMeta(item.getAttrcode(), item.getItemtype(), item.getRefcode(), item.getScale()));
				}
				meta.addAreaMeta(area.getCode(), form);
			}
		}
		return meta;
	}
}
