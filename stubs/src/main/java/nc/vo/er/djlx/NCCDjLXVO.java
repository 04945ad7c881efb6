// Stand-in for the web tier's transaction-type settings value object (the extended-attribute form).
package nc.vo.er.djlx;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFBoolean;

/** Transaction-type settings as the web pages edit them; same table and columns as DjLXVO (er_djlx). */
public class NCCDjLXVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	@Override
	public String getTableName() {
		return "er_djlx";
	}

	@Override
	public String getPKFieldName() {
		return "pk_djlx";
	}

	public void setDjlxbm(String djlxbm) {
		setAttributeValue("djlxbm", djlxbm);
	}

	public void setDjlxmc(String djlxmc) {
		setAttributeValue("djlxmc", djlxmc);
	}

	public void setDjlxjc(String djlxjc) {
		setAttributeValue("djlxjc", djlxjc);
	}

	public void setDjlxmc_remark(String djlxmc_remark) {
		setAttributeValue("djlxmc_remark", djlxmc_remark);
	}

	public void setDjlxjc_remark(String djlxjc_remark) {
		setAttributeValue("djlxjc_remark", djlxjc_remark);
	}

	public void setPk_group(String pk_group) {
		setAttributeValue("pk_group", pk_group);
	}

	public void setDwbm(String dwbm) {
		setAttributeValue("dwbm", dwbm);
	}

	public void setFcbz(UFBoolean fcbz) {
		setAttributeValue("fcbz", fcbz);
	}

	public String getDjdl() {
		return getString("djdl");
	}

	public void setDjdl(String djdl) {
		setAttributeValue("djdl", djdl);
	}

	public void setMatype(Integer matype) {
		setAttributeValue("matype", matype);
	}

	public UFBoolean getEnablemodifyaccessory() {
		return getUFBoolean("enablemodifyaccessory");
	}

	public UFBoolean getMustuploadaccessory() {
		return getUFBoolean("mustuploadaccessory");
	}
}
