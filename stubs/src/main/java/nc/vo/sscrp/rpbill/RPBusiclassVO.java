// Stand-in for the shared-service bill portal's business-class value object.
package nc.vo.sscrp.rpbill;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFBoolean;

/**
 * A bill type registered with the shared-service portal (table ssc_rpbusiclass): the portal
 * class that opens its bills, whether it is shown, and whether its transaction types
 * (RPBusiclassBVO rows) are listed instead of the bill type itself.
 */
public class RPBusiclassVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	@Override
	public String getTableName() {
		return "ssc_rpbusiclass";
	}

	@Override
	public String getPKFieldName() {
		return "pk_rpbusiclass";
	}

	public String getBilltypecode() {
		return getString("billtypecode");
	}

	public String getClasspath() {
		return getString("classpath");
	}

	/** 0 (or null) = bill. */
	public Integer getBusitype() {
		return getInteger("busitype");
	}

	public UFBoolean getShowflag() {
		return getUFBoolean("showflag");
	}

	public UFBoolean getIncludesub() {
		return getUFBoolean("includesub");
	}
}
