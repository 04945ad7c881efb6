// Stand-in for the application server's IAppPage service.
package stubs.server;

import fendetor.pubitf.platform.workbench.IAppPage;
import nc.vo.platform.workbench.AppPageVO;

/** The pages of an app (sm_apppage), the default page first. */
public class AppPageImpl implements IAppPage {

	@Override
	public AppPageVO[] queryAppPages(String pk_appregister) {
		return Db.queryVOs(AppPageVO.class, "dr = 0 and pk_appregister = ? order by isdefault desc, pagecode", pk_appregister)
				.toArray(new AppPageVO[0]);
	}
}
