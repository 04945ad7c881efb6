// Stand-in for the web platform's registered app value object.
package nc.vo.platform.workbench;

import nc.vo.pub.SuperVO;

/** A registered app (table sm_appregister). */
public class AppRegisterVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	@Override
	public String getTableName() {
		return "sm_appregister";
	}

	@Override
	public String getPKFieldName() {
		return "pk_appregister";
	}

	public String getPk_appregister() {
		return getString("pk_appregister");
	}

	public String getCode() {
		return getString("code");
	}

	public String getName() {
		return getString("name");
	}

	public String getOwn_module() {
		return getString("own_module");
	}

	public String getResid() {
		return getString("resid");
	}
}
