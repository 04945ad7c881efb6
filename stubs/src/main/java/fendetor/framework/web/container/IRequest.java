// Stand-in for the web platform's request of one page call.
package fendetor.framework.web.container;

public interface IRequest {

	/** The JSON body of the request; the same text on every call. */
	String read();

	/** The system parameters the platform sent with the request. */
	SysParam readSysParam();

	/** The request's system parameters. */
	final class SysParam {

		private final String appcode;

		public SysParam(String appcode) {
			this.appcode = appcode;
		}

		public String getAppcode() {
			return appcode;
		}
	}
}
