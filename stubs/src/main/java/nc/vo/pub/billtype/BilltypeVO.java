// Stand-in for the platform's bill type / transaction type value object.
package nc.vo.pub.billtype;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFBoolean;

/** A bill type or transaction type (table bd_billtype). */
public class BilltypeVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	@Override
	public String getTableName() {
		return "bd_billtype";
	}

	@Override
	public String getPKFieldName() {
		return "pk_billtypeid";
	}

	public String getPk_billtypeid() {
		return getString("pk_billtypeid");
	}

	public String getPk_billtypecode() {
		return getString("pk_billtypecode");
	}

	public String getBilltypename() {
		return getString("billtypename");
	}

	public String getPk_group() {
		return getString("pk_group");
	}

	public String getSystemcode() {
		return getString("systemcode");
	}

	public UFBoolean getIsLock() {
		return getUFBoolean("islock");
	}
}
