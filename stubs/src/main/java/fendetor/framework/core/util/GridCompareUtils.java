// Stand-in for the web platform's "send back only what changed" card comparison.
package fendetor.framework.core.util;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import fendetor.framework.web.ui.model.GridModel;
import fendetor.framework.web.ui.model.row.Cell;
import fendetor.framework.web.ui.model.row.Row;
import fendetor.framework.web.ui.pattern.billcard.BillCard;
import fendetor.framework.web.ui.pattern.extbillcard.ExtBillCard;
import fendetor.framework.web.ui.pattern.grid.Grid;

/**
 * Compares the card a page sent with the card built after the action and returns the new card
 * with only the body rows that differ: a new row differs when the sent body of the same area code
 * has no row with its rowid, or when one of its cells differs from the sent one (numbers compared
 * by value, null = ""; cells only the sent row has are ignored).
 * The head is returned whole; bodies without differing rows are left out. A null sent card gives
 * the new card unchanged.
 */
public final class GridCompareUtils {

	private GridCompareUtils() {
	}

	public static BillCard compareBillCardGrid(BillCard origin, BillCard card) {
		if (origin == null || card == null) {
			return card;
		}
		BillCard result = new BillCard();
		result.setPageid(card.getPageid());
		result.setTempletid(card.getTempletid());
		result.setUserjson(card.getUserjson());
		result.setHead(card.getHead());
		result.setBody(changed(origin.getBody(), card.getBody()));
		return result;
	}

	public static ExtBillCard compareExtBillCardGrid(ExtBillCard origin, ExtBillCard card) {
		if (origin == null || card == null) {
			return card;
		}
		ExtBillCard result = new ExtBillCard();
		result.setPageid(card.getPageid());
		result.setTempletid(card.getTempletid());
		result.setUserjson(card.getUserjson());
		result.setHead(card.getHead());
		for (Grid body : card.getAllBodys()) {
			String code = body.getModel() == null ? null : body.getModel().getAreacode();
			result.addBody(changed(code == null ? null : origin.getBody(code), body));
		}
		return result;
	}

	/** A copy of the new grid with only its differing rows; null when none differs. */
	private static Grid changed(Grid origin, Grid grid) {
		if (grid == null || grid.getModel() == null) {
			return null;
		}
		Map<String, Row> sent = new HashMap<>();
		if (origin != null && origin.getModel() != null) {
			for (Row row : origin.getModel().getListRows()) {
				if (row.getRowid() != null) {
					sent.put(row.getRowid(), row);
				}
			}
		}
		GridModel model = new GridModel();
		model.setAreacode(grid.getModel().getAreacode());
		for (Row row : grid.getModel().getListRows()) {
			Row old = row.getRowid() == null ? null : sent.get(row.getRowid());
			if (old == null || differs(old, row)) {
				model.addRow(row);
			}
		}
		if (model.getListRows().isEmpty()) {
			return null;
		}
		Grid result = new Grid();
		result.setPageid(grid.getPageid());
		result.setTempletid(grid.getTempletid());
		result.setUserjson(grid.getUserjson());
		result.setModel(model);
		return result;
	}

	private static boolean differs(Row a, Row b) {
		for (String name : b.getValues().keySet()) {
			if (!norm(a.getCell(name)).equals(norm(b.getCell(name)))) {
				return true;
			}
		}
		return false;
	}

	private static String norm(Cell cell) {
		Object v = cell == null ? null : cell.getValue();
		if (v == null) {
			return "";
		}
		String s = v.toString().trim();
		if (v instanceof Number || s.matches("-?\\d+(\\.\\d+)?")) {
			try {
				BigDecimal d = new BigDecimal(s).stripTrailingZeros();
				return d.signum() == 0 ? "0" : d.toPlainString();
			} catch (NumberFormatException e) {
				return s;
			}
		}
		return s;
	}
}
