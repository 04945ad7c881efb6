// Stand-in for the shared-service bill portal's business-class transaction-type row.
package nc.vo.sscrp.rpbill;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFBoolean;

/** A transaction type under a registered bill type (table ssc_rpbusiclass_b). */
public class RPBusiclassBVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	@Override
	public String getTableName() {
		return "ssc_rpbusiclass_b";
	}

	@Override
	public String getPKFieldName() {
		return "pk_rpbusiclass_b";
	}

	public String getTranstypecode() {
		return getString("transtypecode");
	}

	public UFBoolean getShowflag() {
		return getUFBoolean("showflag");
	}
}
