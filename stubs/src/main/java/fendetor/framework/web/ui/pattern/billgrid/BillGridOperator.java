// Stand-in for the web platform's aggregate VO -> bill grid operator (driven by the page template).
package fendetor.framework.web.ui.pattern.billgrid;

import java.util.List;

import fendetor.framework.web.convert.pattern.ExtBillCardConvertor;
import fendetor.framework.web.ui.config.Area;
import fendetor.framework.web.ui.config.PageTemplet;
import fendetor.framework.web.ui.config.TempletResource;
import fendetor.framework.web.ui.pattern.grid.Grid;

/** Builds a bill grid (head grid of the head VO, body grid of the first body area) from an aggregate VO. */
public class BillGridOperator {

	private final String templetid;

	private final String pagecode;

	public BillGridOperator(String templetid, String pagecode) {
		this.templetid = templetid;
		this.pagecode = pagecode;
	}

	public BillGrid toBillGrid(Object billvo) {
		PageTemplet templet = TempletResource.require(templetid, pagecode);
		BillGrid billGrid = new BillGrid();
		billGrid.setPageid(templet.getPagecode());
		billGrid.setTempletid(templet.getTempletid());
		Area headArea = ExtBillCardConvertor.headArea(templet);
		if (headArea != null) {
			Grid head = new Grid();
			head.setModel(ExtBillCardConvertor.headModel(headArea, billvo));
			billGrid.setHead(head);
		}
		List<Area> bodies = ExtBillCardConvertor.bodyAreas(templet);
		if (!bodies.isEmpty()) {
			Grid body = new Grid();
			body.setModel(ExtBillCardConvertor.bodyModels(bodies.subList(0, 1), billvo).values().iterator().next());
			billGrid.setBody(body);
		}
		return billGrid;
	}
}
