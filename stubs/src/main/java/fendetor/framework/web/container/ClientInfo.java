// Stand-in for the web platform's client info (user, group, business date of the request).
package fendetor.framework.web.container;

import stubs.host.RequestSession;

public class ClientInfo {

	private final RequestSession session;

	ClientInfo(RequestSession session) {
		this.session = session;
	}

	public String getUserid() {
		return session.getUserid();
	}

	public String getPk_group() {
		return session.getPk_group();
	}

	/** The business date and time in milliseconds. */
	public long getBizDateTime() {
		return session.getBizDateTime();
	}
}
