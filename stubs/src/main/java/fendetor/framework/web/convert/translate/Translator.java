// Stand-in for the web platform's reference translator (fills the display text of reference cells).
package fendetor.framework.web.convert.translate;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fendetor.framework.web.ui.config.Area;
import fendetor.framework.web.ui.config.PageTemplet;
import fendetor.framework.web.ui.config.TempletQueryPara;
import fendetor.framework.web.ui.config.TempletResource;
import fendetor.framework.web.ui.model.GridModel;
import fendetor.framework.web.ui.model.row.Cell;
import fendetor.framework.web.ui.model.row.Row;
import fendetor.framework.web.ui.pattern.billcard.BillCard;
import fendetor.framework.web.ui.pattern.extbillcard.ExtBillCard;
import fendetor.framework.web.ui.pattern.grid.Grid;
import nc.vo.pub.BusinessRuntimeException;
import stubs.server.Db;

/**
 * For every reference item of the template (reftable, refpk and refname given), sets the display
 * of each non-empty cell to the refname of the reftable row whose refpk equals the value (each of
 * a comma-separated list of keys, joined with commas). Cells whose key is not found keep their
 * display. The template is the one set with setTemplet, else the one of the card's/grid's
 * template id or page id; areas are matched by area code (a grid whose area code the template
 * lacks uses the reference items of all areas).
 */
public class Translator {

	private PageTemplet templet;

	private final Map<String, String> names = new HashMap<>();

	public void setTemplet(PageTemplet templet) {
		this.templet = templet;
	}

	public void translate(BillCard card) {
		if (card == null) {
			return;
		}
		PageTemplet t = templet(card.getTempletid(), card.getPageid());
		if (t == null) {
			return;
		}
		if (card.getHead() != null) {
			translate(t, card.getHead().getModel());
		}
		if (card.getBody() != null) {
			translate(t, card.getBody().getModel());
		}
	}

	public void translate(ExtBillCard card) {
		if (card == null) {
			return;
		}
		PageTemplet t = templet(card.getTempletid(), card.getPageid());
		if (t == null) {
			return;
		}
		if (card.getHead() != null) {
			translate(t, card.getHead().getModel());
		}
		for (Grid body : card.getAllBodys()) {
			translate(t, body.getModel());
		}
	}

	public void translate(Grid grid) {
		if (grid == null) {
			return;
		}
		PageTemplet t = templet(grid.getTempletid(), grid.getPageid());
		if (t != null) {
			translate(t, grid.getModel());
		}
	}

	private PageTemplet templet(String templetid, String pageid) {
		if (templet != null) {
			return templet;
		}
		TempletQueryPara para = new TempletQueryPara();
		para.setTemplateid(templetid);
		para.setPagecode(pageid);
		return new TempletResource().query(para);
	}

	private void translate(PageTemplet t, GridModel model) {
		if (model == null || model.getListRows().isEmpty()) {
			return;
		}
		Map<String, Area.Item> refs = new LinkedHashMap<>();
		Area area = model.getAreacode() == null ? null : t.getArea(model.getAreacode());
		for (Area a : area != null ? new Area[] { area } : t.getAllAreas()) {
			for (Area.Item item : a.getItems()) {
				if (item.isTranslatable() && !refs.containsKey(item.getAttrcode())) {
					refs.put(item.getAttrcode(), item);
				}
			}
		}
		for (Row row : model.getListRows()) {
			for (Area.Item item : refs.values()) {
				Cell cell = row.getCell(item.getAttrcode());
				if (cell == null || cell.getValue() == null || cell.getValue().toString().trim().isEmpty()) {
					continue;
				}
				String display = display(item, cell.getValue().toString());
				if (display != null) {
					cell.setDisplay(display);
				}
			}
		}
	}

	/** Names of the keys in a comma-separated value, or null when none is found. */
	private String display(Area.Item item, String value) {
		StringBuilder sb = new StringBuilder();
		boolean found = false;
		for (String key : value.split(",")) {
			String name = name(item, key.trim());
			found |= name != null;
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(name != null ? name : key.trim());
		}
		return found ? sb.toString() : null;
	}

	private String name(Area.Item item, String key) {
		String cacheKey = item.getReftable() + '|' + item.getRefpk() + '|' + item.getRefname() + '|' + key;
		if (names.containsKey(cacheKey)) {
			return names.get(cacheKey);
		}
		String sql = "select " + identifier(item.getRefname()) + " from " + identifier(item.getReftable()) + " where "
				+ identifier(item.getRefpk()) + " = ?";
		List<Map<String, Object>> rows = Db.query(sql, key);
		String name = null;
		if (!rows.isEmpty() && !rows.get(0).isEmpty()) {
			Object v = rows.get(0).values().iterator().next();
			name = v == null ? null : v.toString();
		}
		names.put(cacheKey, name);
		return name;
	}

	private static String identifier(String s) {
		String id = s.trim();
		if (!id.matches("[A-Za-z_][A-Za-z0-9_.]*")) {
			throw new BusinessRuntimeException("bad reference column or table in page template: " + s);
		}
		return id;
	}
}
