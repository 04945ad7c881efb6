// Stand-in for the expense module's mobile home-page common app value object.
package nc.vo.erm.ybzhomepage.vo;

import nc.vo.pub.SuperVO;

/** A common app shown on the mobile home page (table er_ybz_commonapp). */
public class YbzCommonAppVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	@Override
	public String getTableName() {
		return "er_ybz_commonapp";
	}

	@Override
	public String getPKFieldName() {
		return "pk_commonapp";
	}

	public String getPk_commonapp() {
		return getString("pk_commonapp");
	}

	public String getName() {
		return getString("name");
	}

	public String getParameters() {
		return getString("parameters");
	}

	public String getIcon() {
		return getString("icon");
	}

	public String getIcontype() {
		return getString("icontype");
	}

	public String getCode() {
		return getString("code");
	}

	public String getJumptype() {
		return getString("jumptype");
	}

	public String getJumpurl() {
		return getString("jumpurl");
	}
}
