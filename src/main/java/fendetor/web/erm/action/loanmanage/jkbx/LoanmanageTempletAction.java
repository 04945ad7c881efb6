/*
 * Loads the page template named by the request's pagecode and builds its PageMeta. It then
 * rewrites the reference codes of the organization and department items before returning the meta;
 * an unknown page code yields null.
 */
package fendetor.web.erm.action.loanmanage.jkbx;

import java.util.Map;

import fendetor.framework.core.json.IJson;
import fendetor.framework.web.action.itf.ICommonAction;
import fendetor.framework.web.container.IRequest;
import fendetor.framework.web.convert.templet.PageMetaCreator;
import fendetor.framework.web.json.JsonFactory;
import fendetor.framework.web.ui.config.ITempletResource;
import fendetor.framework.web.ui.config.PageTemplet;
import fendetor.framework.web.ui.config.TempletQueryPara;
import fendetor.framework.web.ui.config.TempletResource;
import fendetor.framework.web.ui.meta.FormItemMeta;
import fendetor.framework.web.ui.meta.FormMeta;
import fendetor.framework.web.ui.meta.GridColumnMeta;
import fendetor.framework.web.ui.meta.GridMeta;
import fendetor.framework.web.ui.meta.PageMeta;

public class LoanmanageTempletAction implements ICommonAction {

	@Override
	public Object doAction(IRequest request) {
		ITempletResource resource = new TempletResource();
		IJson json = JsonFactory.create();
		String read = request.read();
		Map<String,Object> view = json.fromJson(read, Map.class);
		PageTemplet templet = resource.query(this.getPara(view.get("pagecode")));
		if (templet == null) {
			return null;
		}
		PageMetaCreator pagecreator = new PageMetaCreator();
		PageMeta meta = pagecreator.create(templet);
		resetRefInfo(meta);
		return meta;
	}

	/**
	 * pagecode is cast to String, so a non-text value in the request throws ClassCastException.
	 */
	private TempletQueryPara getPara(Object object) {
		TempletQueryPara para = new TempletQueryPara();
		para.setPagecode((String) object);
		return para;
	}
	/**
	 * In the jk_busitem grid, pk_org_v and deptid_v get the short codes "finance" and "dept". The
	 * head form gets tree-reference script paths instead. Both areas must exist, and every item
	 * needs an attribute code, because neither is null-checked.
	 */
	private void resetRefInfo(PageMeta meta) {
		GridMeta bodyarea =(GridMeta) meta.getAreaMeta("jk_busitem");
		for(GridColumnMeta data: bodyarea.getItems()) {
			if(data.getAttrcode().equals("pk_org_v")) {
				data.setRefcode("finance");
			}else if(data.getAttrcode().equals("deptid_v")) {
				data.setRefcode("dept");
			}
		}
		FormMeta headarea =(FormMeta) meta.getAreaMeta("head");
		for(FormItemMeta data: headarea.getItems()) {
			if(data.getAttrcode().equals("pk_org_v")) {
				data.setRefcode("/uapbd/refer/org/FinanceOrgTreeRef/index.js");
			}else if(data.getAttrcode().equals("deptid_v")) {
				data.setRefcode("/uapbd/refer/org/DeptTreeRef/index.js");
			}
		}
	}

}
