// Stand-in for the application server's invocation info (group and per-request properties).
package nc.bs.framework.common;

import stubs.host.RequestSession;

public final class InvocationInfoProxy {

	private static final InvocationInfoProxy INSTANCE = new InvocationInfoProxy();

	private InvocationInfoProxy() {
	}

	public static InvocationInfoProxy getInstance() {
		return INSTANCE;
	}

	public String getGroupId() {
		return RequestSession.current().getPk_group();
	}

	/** A property of the current request (null when not set in this request). */
	public String getProperty(String key) {
		return RequestSession.current().getProperties().get(key);
	}

	public void setProperty(String key, String value) {
		if (value == null) {
			RequestSession.current().getProperties().remove(key);
		} else {
			RequestSession.current().getProperties().put(key, value);
		}
	}
}
