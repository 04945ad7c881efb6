// Stand-in for the web platform's app page value object.
package nc.vo.platform.workbench;

import nc.vo.pub.SuperVO;

/** A page of a registered app (table sm_apppage). */
public class AppPageVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	@Override
	public String getTableName() {
		return "sm_apppage";
	}

	@Override
	public String getPKFieldName() {
		return "pk_apppage";
	}

	public String getPagecode() {
		return getString("pagecode");
	}
}
