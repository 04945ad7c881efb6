// Stand-in for the expense module's loan-offset (contrast) row.
package nc.vo.ep.bx;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDateTime;
import nc.vo.pub.lang.UFDouble;

public class BxcontrastVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	private static final String[] YBJE_FIELD = { "cjkybje", "fyybje", "hkybje" };

	private static final String[] ORG_BBJE_FIELD = { "cjkbbje", "fybbje", "hkbbje" };

	private static final String[] GROUP_BBJE_FIELD = { "groupcjkbbje", "groupfybbje", "grouphkbbje" };

	private static final String[] GLOBAL_BBJE_FIELD = { "globalcjkbbje", "globalfybbje", "globalhkbbje" };

	/** Amount attributes, also those read or written by name only. */
	private static final Set<String> AMOUNTS = new HashSet<>();

	static {
		for (String[] fields : new String[][] { YBJE_FIELD, ORG_BBJE_FIELD, GROUP_BBJE_FIELD, GLOBAL_BBJE_FIELD }) {
			AMOUNTS.addAll(Arrays.asList(fields));
		}
	}

	@Override
	public String getTableName() {
		return "er_bxcontrast";
	}

	@Override
	public String getPKFieldName() {
		return "pk_bxcontrast";
	}

	@Override
	protected Class<?> attributeType(String name) {
		Class<?> type = super.attributeType(name);
		return type == null && AMOUNTS.contains(name) ? UFDouble.class : type;
	}

	public static String[] getYbjeField() {
		return YBJE_FIELD.clone();
	}

	public static String[] getBodyOrgBbjeField() {
		return ORG_BBJE_FIELD.clone();
	}

	public static String[] getBodyGroupBbjeField() {
		return GROUP_BBJE_FIELD.clone();
	}

	public static String[] getBodyGlobalBbjeField() {
		return GLOBAL_BBJE_FIELD.clone();
	}

	public String getBzbm() {
		return getString("bzbm");
	}

	public void setBzbm(String bzbm) {
		setAttributeValue("bzbm", bzbm);
	}

	public UFDouble getBbhl() {
		return getUFDouble("bbhl");
	}

	public void setBbhl(UFDouble bbhl) {
		setAttributeValue("bbhl", bbhl);
	}

	public UFDouble getGroupbbhl() {
		return getUFDouble("groupbbhl");
	}

	public void setGroupbbhl(UFDouble groupbbhl) {
		setAttributeValue("groupbbhl", groupbbhl);
	}

	public UFDouble getGlobalbbhl() {
		return getUFDouble("globalbbhl");
	}

	public void setGlobalbbhl(UFDouble globalbbhl) {
		setAttributeValue("globalbbhl", globalbbhl);
	}

	public void setZzhllx(String zzhllx) {
		setAttributeValue("zzhllx", zzhllx);
	}

	public void setZzhllyrq(UFDate zzhllyrq) {
		setAttributeValue("zzhllyrq", zzhllyrq);
	}

	public void setPk_busitem(String pk_busitem) {
		setAttributeValue("pk_busitem", pk_busitem);
	}

	public void setPk_jkd(String pk_jkd) {
		setAttributeValue("pk_jkd", pk_jkd);
	}

	public void setJkdjbh(String jkdjbh) {
		setAttributeValue("jkdjbh", jkdjbh);
	}

	public void setPk_org(String pk_org) {
		setAttributeValue("pk_org", pk_org);
	}

	public void setPk_payorg(String pk_payorg) {
		setAttributeValue("pk_payorg", pk_payorg);
	}

	public void setSzxmid(String szxmid) {
		setAttributeValue("szxmid", szxmid);
	}

	public void setJkbxr(String jkbxr) {
		setAttributeValue("jkbxr", jkbxr);
	}

	public void setCjkybje(UFDouble cjkybje) {
		setAttributeValue("cjkybje", cjkybje);
	}

	public void setCjkbbje(UFDouble cjkbbje) {
		setAttributeValue("cjkbbje", cjkbbje);
	}

	public void setGroupcjkbbje(UFDouble groupcjkbbje) {
		setAttributeValue("groupcjkbbje", groupcjkbbje);
	}

	public void setGlobalcjkbbje(UFDouble globalcjkbbje) {
		setAttributeValue("globalcjkbbje", globalcjkbbje);
	}

	public void setHkybje(UFDouble hkybje) {
		setAttributeValue("hkybje", hkybje);
	}

	public void setHkbbje(UFDouble hkbbje) {
		setAttributeValue("hkbbje", hkbbje);
	}

	public void setFyybje(UFDouble fyybje) {
		setAttributeValue("fyybje", fyybje);
	}

	public void setFybbje(UFDouble fybbje) {
		setAttributeValue("fybbje", fybbje);
	}

	public void setGroupfybbje(UFDouble groupfybbje) {
		setAttributeValue("groupfybbje", groupfybbje);
	}

	public void setGlobalfybbje(UFDouble globalfybbje) {
		setAttributeValue("globalfybbje", globalfybbje);
	}

	public void setTs(UFDateTime ts) {
		setAttributeValue("ts", ts);
	}

	public void setCxrq(UFDate cxrq) {
		setAttributeValue("cxrq", cxrq);
	}
}
