// Stand-in for the web platform's session context of the current request.
package fendetor.framework.web.container;

public final class SessionContext {

	private static final SessionContext INSTANCE = new SessionContext();

	private SessionContext() {
	}

	public static SessionContext getInstance() {
		return INSTANCE;
	}

	/** The client info of the request the current thread serves. */
	public ClientInfo getClientInfo() {
		return new ClientInfo(stubs.host.RequestSession.current());
	}
}
