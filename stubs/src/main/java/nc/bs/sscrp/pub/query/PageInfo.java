// Stand-in for the shared-service query paging information.
package nc.bs.sscrp.pub.query;

import java.io.Serializable;

/** Paging of a query: page size, page index, total rows and total pages. */
public class PageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int pageSize;

	private int pageIndex;

	private int total;

	private int totalPage;

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
}
