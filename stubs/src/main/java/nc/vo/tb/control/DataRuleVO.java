// Stand-in for the budget module's control data rule value object.
package nc.vo.tb.control;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFBoolean;

/** A budget control rule: the bill type it applies to, its data type (method code) and its direction. */
public class DataRuleVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	public String getBilltype_code() {
		return getString("billtype_code");
	}

	public String getDataType() {
		return getString("datatype");
	}

	/** True when the rule adds to the controlled amount ("isadd" = Y). */
	public boolean isAdd() {
		UFBoolean add = getUFBoolean("isadd");
		return add != null && add.booleanValue();
	}
}
