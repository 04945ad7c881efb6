// Stand-in for the base-data currency value object.
package nc.vo.bd.currtype;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFBoolean;

/** A currency (table bd_currtype): digits and rounding code (java.math.BigDecimal ROUND_* values). */
public class CurrtypeVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	@Override
	public String getTableName() {
		return "bd_currtype";
	}

	@Override
	public String getPKFieldName() {
		return "pk_currtype";
	}

	public String getPk_currtype() {
		return getString("pk_currtype");
	}

	public String getCode() {
		return getString("code");
	}

	public Integer getCurrdigit() {
		return getInteger("currdigit");
	}

	public Integer getRoundtype() {
		return getInteger("roundtype");
	}

	/** Y for the global (default) currency. */
	public UFBoolean getIsdefault() {
		return getUFBoolean("isdefault");
	}
}
