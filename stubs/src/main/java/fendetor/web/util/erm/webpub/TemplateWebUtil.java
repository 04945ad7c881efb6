// Stand-in for the expense web module's template helper.
package fendetor.web.util.erm.webpub;

import java.util.ArrayList;
import java.util.List;

import fendetor.framework.web.ui.config.Area;
import fendetor.framework.web.ui.config.PageTemplet;
import fendetor.framework.web.ui.config.TempletQueryPara;
import fendetor.framework.web.ui.config.TempletResource;
import nc.fendetor.util.erm.webpub.BillItem;

public final class TemplateWebUtil {

	private TemplateWebUtil() {
	}

	/**
	 * The items of the card template with this id: head form items at position 0, body table items at position 1
	 * (side areas that belong to another area are left out). Empty when there is no such template.
	 */
	public static List<BillItem> getBillItems(String pk_billtemplet) {
		List<BillItem> items = new ArrayList<>();
		if (pk_billtemplet == null || pk_billtemplet.isEmpty()) {
			return items;
		}
		TempletQueryPara para = new TempletQueryPara();
		para.setTemplateid(pk_billtemplet);
		PageTemplet templet = new TempletResource().query(para);
		if (templet == null) {
			return items;
		}
		for (Area area : templet.getAllAreas()) {
			if (area.getRelationcode() != null || !(area.isForm() || area.isTable())) {
				continue;
			}
			int pos = area.isBody() ? BillItem.BODY : BillItem.HEAD;
			for (Area.Item item : area.getItems()) {
				if (item.getAttrcode() != null) {
					items.add(new BillItem(item.getAttrcode(), pos));
				}
			}
		}
		return items;
	}
}
