// Stand-in for the expense module's loan / expense-claim bill head.
package nc.vo.ep.bx;

import java.util.HashMap;
import java.util.Map;
import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDateTime;
import nc.vo.pub.lang.UFDouble;

public class JKBXHeaderVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	public static final String DWBM_V = "dwbm_v";

	public static final String DEPTID_V = "deptid_v";

	private static final String[] YBJE_FIELD = { "ybje", "total", "cjkybje", "hkybje", "zfybje", "ybye" };

	private static final String[] BBJE_FIELD = { "bbje", "cjkbbje", "hkbbje", "zfbbje", "bbye" };

	private static final String[] GROUP_BBJE_FIELD = { "groupbbje", "groupcjkbbje", "grouphkbbje", "groupzfbbje", "groupbbye" };

	private static final String[] GLOBAL_BBJE_FIELD = { "globalbbje", "globalcjkbbje", "globalhkbbje", "globalzfbbje", "globalbbye" };

	private static final String[] JE_FIELD = { "ybje", "bbje", "groupbbje", "globalbbje", "cjkybje", "cjkbbje", "groupcjkbbje", "globalcjkbbje", "hkybje", "hkbbje", "grouphkbbje", "globalhkbbje", "zfybje", "zfbbje", "groupzfbbje", "globalzfbbje", "ybye", "bbye", "groupbbye", "globalbbye" };

	private static final String[] FIELD_NOT_COPY = { "pk_jkbx", "djbh", "djzt", "spzt", "sxbz", "approver", "shrq", "jsr", "jsrq", "payflag", "paydate", "payman", "imag_status", "saga_gtxid", "saga_btxid", "saga_frozen", "saga_status", "ts" };

	/** Attributes read or written by name only, with their types. */
	private static final Map<String, Class<?>> NAMED_TYPES = new HashMap<>();

	static {
		for (String[] fields : new String[][] { YBJE_FIELD, BBJE_FIELD, GROUP_BBJE_FIELD, GLOBAL_BBJE_FIELD, JE_FIELD }) {
			for (String field : fields) {
				NAMED_TYPES.put(field, UFDouble.class);
			}
		}
		NAMED_TYPES.put("saga_status", Integer.class);
		NAMED_TYPES.put("saga_frozen", Integer.class);
	}

	/** The bill date; always equal to the attribute "djrq". */
	public UFDate djrq;

	/** Loan bills (djdl "jk") live in er_jkzb, expense claims in er_bxzb. */
	@Override
	public String getTableName() {
		return "jk".equals(getDjdl()) ? "er_jkzb" : "er_bxzb";
	}

	@Override
	public String getPKFieldName() {
		return "pk_jkbx";
	}

	@Override
	public void setAttributeValue(String name, Object value) {
		super.setAttributeValue(name, value);
		if ("djrq".equals(name)) {
			djrq = getUFDate("djrq");
		}
	}

	@Override
	protected Class<?> attributeType(String name) {
		Class<?> type = super.attributeType(name);
		return type == null ? NAMED_TYPES.get(name) : type;
	}

	/** Original-currency amount fields of the head. */
	public static String[] getYbjeField() {
		return YBJE_FIELD.clone();
	}

	/** Org local-currency amount fields of the head. */
	public static String[] getBbjeField() {
		return BBJE_FIELD.clone();
	}

	/** Org local-currency amount fields of the head (same as getBbjeField). */
	public static String[] getOrgBbjeField() {
		return BBJE_FIELD.clone();
	}

	public static String[] getHeadGroupBbjeField() {
		return GROUP_BBJE_FIELD.clone();
	}

	public static String[] getHeadGlobalBbjeField() {
		return GLOBAL_BBJE_FIELD.clone();
	}

	/** Amount fields the head and the expense rows share; the head holds the rows' sums. */
	public static String[] getJeField() {
		return JE_FIELD.clone();
	}

	/** Head fields a copied or derived bill must not take over. */
	public static String[] getFieldNotCopy() {
		return FIELD_NOT_COPY.clone();
	}

	/** The expense-adjustment trade type 264a. */
	public boolean isAdjustBxd() {
		return "264a".equals(getDjlxbm());
	}

	public String getPk_jkbx() {
		return getString("pk_jkbx");
	}

	public String getPk_org() {
		return getString("pk_org");
	}

	public void setPk_org(String pk_org) {
		setAttributeValue("pk_org", pk_org);
	}

	public String getPk_group() {
		return getString("pk_group");
	}

	public void setPk_group(String pk_group) {
		setAttributeValue("pk_group", pk_group);
	}

	public String getPk_payorg() {
		return getString("pk_payorg");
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

	public UFDate getDjrq() {
		return getUFDate("djrq");
	}

	public void setDjrq(UFDate djrq) {
		setAttributeValue("djrq", djrq);
	}

	public String getZzhllx() {
		return getString("zzhllx");
	}

	public UFDate getZzhllyrq() {
		return getUFDate("zzhllyrq");
	}

	public void setZzhllyrq(UFDate zzhllyrq) {
		setAttributeValue("zzhllyrq", zzhllyrq);
	}

	public String getHbbm() {
		return getString("hbbm");
	}

	public void setHbbm(String hbbm) {
		setAttributeValue("hbbm", hbbm);
	}

	public String getHbbm_v() {
		return getString("hbbm_v");
	}

	public void setHbbm_v(String hbbm_v) {
		setAttributeValue("hbbm_v", hbbm_v);
	}

	public String getCustomer() {
		return getString("customer");
	}

	public void setCustomer(String customer) {
		setAttributeValue("customer", customer);
	}

	public String getCustomer_v() {
		return getString("customer_v");
	}

	public void setCustomer_v(String customer_v) {
		setAttributeValue("customer_v", customer_v);
	}

	public String getDjbh() {
		return getString("djbh");
	}

	public void setDjbh(String djbh) {
		setAttributeValue("djbh", djbh);
	}

	public String getDjdl() {
		return getString("djdl");
	}

	public void setDjdl(String djdl) {
		setAttributeValue("djdl", djdl);
	}

	public String getDjlxbm() {
		return getString("djlxbm");
	}

	public void setDjlxbm(String djlxbm) {
		setAttributeValue("djlxbm", djlxbm);
	}

	public String getSzxmid() {
		return getString("szxmid");
	}

	public String getJkbxr() {
		return getString("jkbxr");
	}

	public void setJkbxr(String jkbxr) {
		setAttributeValue("jkbxr", jkbxr);
	}

	public String getPk_contractno() {
		return getString("pk_contractno");
	}

	public UFDouble getYbje() {
		return getUFDouble("ybje");
	}

	public UFDouble getBbje() {
		return getUFDouble("bbje");
	}

	public UFDouble getGroupbbje() {
		return getUFDouble("groupbbje");
	}

	public UFDouble getGlobalbbje() {
		return getUFDouble("globalbbje");
	}

	public void setGlobalbbje(UFDouble globalbbje) {
		setAttributeValue("globalbbje", globalbbje);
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

	public void setGrouphkbbje(UFDouble grouphkbbje) {
		setAttributeValue("grouphkbbje", grouphkbbje);
	}

	public void setGlobalhkbbje(UFDouble globalhkbbje) {
		setAttributeValue("globalhkbbje", globalhkbbje);
	}

	public void setZfybje(UFDouble zfybje) {
		setAttributeValue("zfybje", zfybje);
	}

	public void setZfbbje(UFDouble zfbbje) {
		setAttributeValue("zfbbje", zfbbje);
	}

	public void setGroupzfbbje(UFDouble groupzfbbje) {
		setAttributeValue("groupzfbbje", groupzfbbje);
	}

	public void setGlobalzfbbje(UFDouble globalzfbbje) {
		setAttributeValue("globalzfbbje", globalzfbbje);
	}

	public void setOperator(String operator) {
		setAttributeValue("operator", operator);
	}

	public void setCreator(String creator) {
		setAttributeValue("creator", creator);
	}

	public void setCreationtime(UFDateTime creationtime) {
		setAttributeValue("creationtime", creationtime);
	}

	public void setApprover(String approver) {
		setAttributeValue("approver", approver);
	}

	public void setShrq(UFDateTime shrq) {
		setAttributeValue("shrq", shrq);
	}

	public void setJsr(String jsr) {
		setAttributeValue("jsr", jsr);
	}

	public void setJsrq(UFDate jsrq) {
		setAttributeValue("jsrq", jsrq);
	}

	public void setQcbz(UFBoolean qcbz) {
		setAttributeValue("qcbz", qcbz);
	}

	public void setSxbz(Integer sxbz) {
		setAttributeValue("sxbz", sxbz);
	}

	public void setDjzt(Integer djzt) {
		setAttributeValue("djzt", djzt);
	}

	public void setSpzt(Integer spzt) {
		setAttributeValue("spzt", spzt);
	}

	public void setIscostshare(UFBoolean iscostshare) {
		setAttributeValue("iscostshare", iscostshare);
	}

	public void setIsexpamt(UFBoolean isexpamt) {
		setAttributeValue("isexpamt", isexpamt);
	}

	public void setStart_period(String start_period) {
		setAttributeValue("start_period", start_period);
	}

	public void setTotal_period(Integer total_period) {
		setAttributeValue("total_period", total_period);
	}

	public void setImag_status(String imag_status) {
		setAttributeValue("imag_status", imag_status);
	}

	public void setDztz_batch(String dztz_batch) {
		setAttributeValue("dztz_batch", dztz_batch);
	}

	public void setDztz_billid(String dztz_billid) {
		setAttributeValue("dztz_billid", dztz_billid);
	}

	public void setDztz_billno(String dztz_billno) {
		setAttributeValue("dztz_billno", dztz_billno);
	}

	public void setZy(String zy) {
		setAttributeValue("zy", zy);
	}

	public void setPk_item(String pk_item) {
		setAttributeValue("pk_item", pk_item);
	}

	public void setSrcbilltype(String srcbilltype) {
		setAttributeValue("srcbilltype", srcbilltype);
	}

	public void setSrctype(String srctype) {
		setAttributeValue("srctype", srctype);
	}

	public void setPk_tradetypeid(String pk_tradetypeid) {
		setAttributeValue("pk_tradetypeid", pk_tradetypeid);
	}
}
