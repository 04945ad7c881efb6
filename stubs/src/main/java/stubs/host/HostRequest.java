// Stand-in for the web platform's request object: the body of one page request and its appcode.
package stubs.host;

import fendetor.framework.web.container.IRequest;

public class HostRequest implements IRequest {

	private final String body;
	private final String appcode;

	public HostRequest(String body, String appcode) {
		this.body = body;
		this.appcode = appcode;
	}

	@Override
	public String read() {
		return body;
	}

	@Override
	public SysParam readSysParam() {
		return new SysParam(appcode);
	}
}
