// Stand-in for the web platform's template query parameters.
package fendetor.framework.web.ui.config;

/** What to look a page template up by: template id, page code (the app code is kept for information only). */
public class TempletQueryPara {

	private String pagecode;

	private String templateid;

	private String appcode;

	public String getPagecode() {
		return pagecode;
	}

	public void setPagecode(String pagecode) {
		this.pagecode = pagecode;
	}

	public String getTemplateid() {
		return templateid;
	}

	public void setTemplateid(String templateid) {
		this.templateid = templateid;
	}

	public void setAppcode(String appcode) {
		this.appcode = appcode;
	}
}
