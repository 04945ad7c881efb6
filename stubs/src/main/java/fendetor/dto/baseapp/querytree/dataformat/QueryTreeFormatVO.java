// Stand-in for the web platform's query-tree request (query condition and paging of a list page).
package fendetor.dto.baseapp.querytree.dataformat;

import java.util.Map;

/**
 * Bound from the request JSON: {"querycondition": {...}, "pageInfo": {"pageIndex":0,"pageSize":10,...}}.
 * querycondition is kept as the untyped JSON map (numbers Double, objects Map, arrays List).
 */
public class QueryTreeFormatVO {

	private Map<String, Object> querycondition;
	private PageInfo pageInfo;

	public Map<String, Object> getQuerycondition() {
		return querycondition;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}
}
