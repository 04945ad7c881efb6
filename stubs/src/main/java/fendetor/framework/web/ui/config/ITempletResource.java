// Stand-in for the web platform's page template source.
package fendetor.framework.web.ui.config;

/** Finds page templates. */
public interface ITempletResource {

	/** The template matching the parameters, or null when there is none. */
	PageTemplet query(TempletQueryPara para);
}
