// Stand-in for the platform's batch-operation holder (rows to add, update and delete, with their positions).
package nc.vo.bd.meta;

import java.io.Serializable;

public class BatchOperateVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Object[] addObjs;

	private Object[] updObjs;

	private Object[] delObjs;

	private int[] addIndexs;

	private int[] updIndexs;

	private int[] delIndexs;

	public void setAddObjs(Object[] addObjs) {
		this.addObjs = addObjs;
	}

	public void setUpdObjs(Object[] updObjs) {
		this.updObjs = updObjs;
	}

	public void setDelObjs(Object[] delObjs) {
		this.delObjs = delObjs;
	}

	public void setAddIndexs(int[] addIndexs) {
		this.addIndexs = addIndexs;
	}

	public void setUpdIndexs(int[] updIndexs) {
		this.updIndexs = updIndexs;
	}

	public void setDelIndexs(int[] delIndexs) {
		this.delIndexs = delIndexs;
	}
}
