// Stand-in for the shared-service task platform's extension scene (the scene code of its task-handling apps).
package fendetor.web.ssctp.es;

public final class TPExtendSence {

	public static final int SENCECODE = 3;

	private TPExtendSence() {
	}
}
