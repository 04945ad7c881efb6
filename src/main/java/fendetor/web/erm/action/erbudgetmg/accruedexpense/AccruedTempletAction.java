/*
 * Looks up the page template named by the pagecode field of the request body and returns it as a
 * PageMeta built by PageMetaCreator, or null when no template matches.
 */
package fendetor.web.erm.action.erbudgetmg.accruedexpense;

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
import fendetor.framework.web.ui.meta.PageMeta;

/**
 * 预提单模板加载
 */
public class AccruedTempletAction implements ICommonAction {

	@Override
	public Object doAction(IRequest request) {
		ITempletResource resource = new TempletResource();
		IJson json = JsonFactory.create();
		String read = request.read();
		Map<String, Object> view = json.fromJson(read, Map.class);
		PageTemplet templet = resource.query(getPara((view.get("pagecode"))));

		if(null == templet) {
			return null;
		}

		PageMetaCreator pagecreator = new PageMetaCreator();
		PageMeta meta = pagecreator.create(templet);
		resetRefInfo(meta);
		return meta;
	}

	/**
	 * The raw pagecode value is cast to String, so a non-string value fails here with a
	 * ClassCastException.
	 */
	private TempletQueryPara getPara(Object object) {
		TempletQueryPara para = new TempletQueryPara();
		para.setPagecode((String)object);
		return para;
	}

	private void resetRefInfo(PageMeta meta){
	}
}
