// Stand-in for the approval centre's reply bean (code, detail, skip codes, error).
package itf.approvecenter.util;

import java.util.Map;

public class DataExchangeBean {

	private String code;
	private Map<String, String> detail;
	private String[] skipCodes;
	private String error;

	public void setCode(String code) {
		this.code = code;
	}

	public void setDetail(Map<String, String> detail) {
		this.detail = detail;
	}

	public void setSkipCodes(String[] skipCodes) {
		this.skipCodes = skipCodes;
	}

	public void setError(String error) {
		this.error = error;
	}
}
