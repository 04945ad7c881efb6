// Stand-in for the expense module's transaction-type (bill type) settings value object.
package nc.vo.er.djlx;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFBoolean;

/** Settings of one transaction type in one group (table er_djlx). */
public class DjLXVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	@Override
	public String getTableName() {
		return "er_djlx";
	}

	@Override
	public String getPKFieldName() {
		return "pk_djlx";
	}

	public String getDjlxbm() {
		return getString("djlxbm");
	}

	public String getDjlxmc() {
		return getString("djlxmc");
	}

	public String getDjdl() {
		return getString("djdl");
	}

	public void setDjdl(String djdl) {
		setAttributeValue("djdl", djdl);
	}

	/** Reimbursement type (2 = no confirmation, loan offset or application control). */
	public Integer getBxtype() {
		return getInteger("bxtype");
	}

	public UFBoolean getNoamount() {
		return getUFBoolean("noamount");
	}

	public void setIsqr(UFBoolean isqr) {
		setAttributeValue("isqr", isqr);
	}

	public void setIscontrast(UFBoolean iscontrast) {
		setAttributeValue("iscontrast", iscontrast);
	}

	public void setIs_mactrl(UFBoolean is_mactrl) {
		setAttributeValue("is_mactrl", is_mactrl);
	}
}
