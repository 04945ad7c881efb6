// Stand-in for the web platform's reference query (the page's query condition and the result filter).
package fendetor.framework.web.processor.refgrid;

import java.util.HashMap;
import java.util.Map;

public class RefQueryInfo {

	private final Map<String, String> queryCondition;
	private String[] filterPks;

	public RefQueryInfo(Map<String, String> queryCondition) {
		this.queryCondition = queryCondition == null ? new HashMap<>() : queryCondition;
	}

	/** The query condition; the same live map on every call. */
	public Map<String, String> getQueryCondition() {
		return queryCondition;
	}

	/** Restricts the reference's result to these keys. */
	public void setFilterPks(String[] filterPks) {
		this.filterPks = filterPks;
	}

	public String[] getFilterPks() {
		return filterPks;
	}
}
