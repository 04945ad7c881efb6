// Stand-in for the reimbursement module's constants.
package nc.vo.arap.bx.util;

import nc.vo.pub.lang.UFBoolean;

public final class BXConstans {

	public static final UFBoolean UFBOOLEAN_FALSE = UFBoolean.FALSE;

	private BXConstans() {
	}
}
