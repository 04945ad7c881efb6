// Stand-in for the web platform's service locator (finds application server services).
package fendetor.framework.service;

import stubs.server.Services;

public final class ServiceLocator {

	private ServiceLocator() {
	}

	public static <T> T find(Class<T> itf) {
		return Services.get(itf);
	}
}
