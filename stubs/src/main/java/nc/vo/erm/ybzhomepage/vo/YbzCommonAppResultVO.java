// Stand-in for the expense module's mobile home-page common app reply bean.
package nc.vo.erm.ybzhomepage.vo;

/** A common app as sent to the mobile page (serialised field by field). */
public class YbzCommonAppResultVO {

	private String name;

	private String parameters;

	private String icon;

	private String iconType;

	private String code;

	private String jumpType;

	private String jumpUrl;

	private String pk_commonapp;

	public void setName(String name) {
		this.name = name;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIconType(String iconType) {
		this.iconType = iconType;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setJumpType(String jumpType) {
		this.jumpType = jumpType;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	public void setPk_commonapp(String pk_commonapp) {
		this.pk_commonapp = pk_commonapp;
	}
}
