// Stand-in for the web platform's aggregate VO <-> bill card operator (driven by the page template).
package fendetor.framework.web.ui.pattern.billcard;

import java.util.List;
import java.util.Map;

import com.google.gson.GsonBuilder;

import fendetor.framework.web.container.IRequest;
import fendetor.framework.web.convert.pattern.ExtBillCardConvertor;
import fendetor.framework.web.ui.config.Area;
import fendetor.framework.web.ui.config.PageTemplet;
import fendetor.framework.web.ui.config.TempletResource;
import fendetor.framework.web.ui.model.GridModel;
import fendetor.framework.web.ui.model.PlatformGson;
import fendetor.framework.web.ui.pattern.form.Form;
import fendetor.framework.web.ui.pattern.grid.Grid;
import fendetor.framework.web.ui.pattern.extbillcard.ExtBillCard;

/**
 * Builds a bill card (head form and the first body area's grid) from an aggregate VO, and the
 * aggregate VO from the card a request carries (keeping that card as the origin card).
 */
public class BillCardOperator {

	private final String templetid;

	private final String pagecode;

	private BillCard originBillcard;

	public BillCardOperator(String pagecode) {
		this(null, pagecode);
	}

	public BillCardOperator(String templetid, String pagecode) {
		this.templetid = templetid;
		this.pagecode = pagecode;
	}

	public BillCard toCard(Object billvo) {
		PageTemplet templet = TempletResource.require(templetid, pagecode);
		ExtBillCard ext = ExtBillCardConvertor.toExtBillCard(templet, billvo);
		BillCard card = new BillCard();
		card.setPageid(ext.getPageid());
		card.setTempletid(ext.getTempletid());
		card.setHead(ext.getHead());
		List<Area> bodies = ExtBillCardConvertor.bodyAreas(templet);
		if (!bodies.isEmpty()) {
			Map<String, GridModel> models = ExtBillCardConvertor.bodyModels(bodies.subList(0, 1), billvo);
			Grid body = new Grid();
			body.setModel(models.values().iterator().next());
			card.setBody(body);
		}
		return card;
	}

	/**
	 * The aggregate VO of the bill card in the request body (template: this operator's, else the
	 * card's template id / page id). The parsed card is kept as the origin card.
	 */
	public Object toBill(IRequest request) {
		BillCard card = PlatformGson.register(new GsonBuilder()).create().fromJson(request.read(), BillCard.class);
		originBillcard = card;
		boolean own = templetid != null || pagecode != null;
		PageTemplet templet = TempletResource.require(own ? templetid : card.getTempletid(), own ? pagecode : card.getPageid());
		Form head = card.getHead();
		Grid[] bodys = card.getBody() == null ? new Grid[0] : new Grid[] { card.getBody() };
		return ExtBillCardConvertor.toBill(templet, head, bodys);
	}

	/** The card parsed by the last toBill, or null. */
	public BillCard getOriginBillcard() {
		return originBillcard;
	}
}
