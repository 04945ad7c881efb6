// Stand-in for the web platform's paging info of a query-tree request.
package fendetor.dto.baseapp.querytree.dataformat;

/** JSON shape: {"pageIndex":0,"pageSize":10,"total":0,"totalPage":0}; pageIndex counts from 0. */
public class PageInfo {

	private int pageIndex;
	private int pageSize;
	private int total;
	private int totalPage;

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}
}
