// Stand-in for the shared-service bill portal's "open bill" query condition.
package nc.vo.sscrp.rpbill;

import java.io.Serializable;

/** Which bill to open (bill type, transaction type, bill id) and the app/page resolved for it. */
public class QryConditionVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String billtypecode;

	private String transtypecode;

	private String billid;

	private String pagecode;

	private String appcode;

	private String appname;

	private String module;

	public String getBilltypecode() {
		return billtypecode;
	}

	public void setBilltypecode(String billtypecode) {
		this.billtypecode = billtypecode;
	}

	public String getTranstypecode() {
		return transtypecode;
	}

	public void setTranstypecode(String transtypecode) {
		this.transtypecode = transtypecode;
	}

	public String getBillid() {
		return billid;
	}

	public void setBillid(String billid) {
		this.billid = billid;
	}

	public String getPagecode() {
		return pagecode;
	}

	public void setPagecode(String pagecode) {
		this.pagecode = pagecode;
	}

	public String getAppcode() {
		return appcode;
	}

	public void setAppcode(String appcode) {
		this.appcode = appcode;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}
}
