/*
 * Returns the page meta of the template registered for the request's pagecode, or null when no
 * template is found. The meta passes through resetRefInfo before it is returned.
 */
package fendetor.web.erm.action.ermextendattr;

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

public class ExtendAttrTempletAction implements ICommonAction {

	@Override
	public Object doAction(IRequest request) {
		
		ITempletResource resource = new TempletResource();
		IJson json = JsonFactory.create();//json适配器
		 //获取的是json字符串
		String read = request.read();
        //类型转换
		@SuppressWarnings("unchecked")
		Map<String, Object> view = (Map<String, Object>) json.fromJson(read,Map.class);
		// getPara casts view.get("pagecode") to String, so a pagecode that is not a string fails
		// with ClassCastException.
		PageTemplet templet = resource.query(getPara(view.get("pagecode")));
		if(templet == null){
            return null;
        }
		PageMetaCreator pagecreator = new  PageMetaCreator();
		PageMeta meta = pagecreator.create(templet);
		// resetRefInfo returns nothing, so any adjustment it makes must change meta in place.
		resetRefInfo(meta);
		return meta;
		
	}
	private  TempletQueryPara getPara(Object pagecode) {
		TempletQueryPara para = new TempletQueryPara();
		para.setPagecode((String) pagecode);
		return para;
	}

	private void resetRefInfo(PageMeta meta) {
		// 预留：调整模板参照信息
	}

}
