// Stand-in for the application server's component locator.
package nc.bs.framework.common;

import stubs.server.Services;

public class NCLocator {

	private static final NCLocator INSTANCE = new NCLocator();

	public static NCLocator getInstance() {
		return INSTANCE;
	}

	public <T> T lookup(Class<T> itf) {
		return Services.get(itf);
	}
}
