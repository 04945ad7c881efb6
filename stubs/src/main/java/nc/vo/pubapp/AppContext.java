// Stand-in for the application's context (group and user of the current request).
package nc.vo.pubapp;

import stubs.host.RequestSession;

public final class AppContext {

	private static final AppContext INSTANCE = new AppContext();

	private AppContext() {
	}

	public static AppContext getInstance() {
		return INSTANCE;
	}

	public String getPkGroup() {
		return RequestSession.current().getPk_group();
	}

	public String getPkUser() {
		return RequestSession.current().getUserid();
	}
}
