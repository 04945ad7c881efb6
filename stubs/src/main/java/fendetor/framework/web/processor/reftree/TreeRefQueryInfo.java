// Stand-in for the web platform's tree reference query (adds the selected parent node).
package fendetor.framework.web.processor.reftree;

import java.util.Map;

import fendetor.framework.web.processor.refgrid.RefQueryInfo;

public class TreeRefQueryInfo extends RefQueryInfo {

	private final String pid;

	public TreeRefQueryInfo(Map<String, String> queryCondition, String pid) {
		super(queryCondition);
		this.pid = pid;
	}

	/** The key of the tree node selected on the page (null or empty for none). */
	public String getPid() {
		return pid;
	}
}
