// Stand-in for the expense module's expense-claim body row.
package nc.vo.ep.bx;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;

public class BXBusItemVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	private static final String[] YBJE_FIELD = { "ybje", "amount", "cjkybje", "hkybje", "zfybje", "ybye", "yjye", "vat_amount", "tni_amount", "tax_amount" };

	private static final String[] ORG_BBJE_FIELD = { "bbje", "cjkbbje", "hkbbje", "zfbbje", "bbye", "orgvat_amount", "orgtni_amount", "orgtax_amount" };

	private static final String[] GROUP_BBJE_FIELD = { "groupbbje", "groupcjkbbje", "grouphkbbje", "groupzfbbje", "groupbbye", "groupvat_amount", "grouptni_amount", "grouptax_amount" };

	private static final String[] GLOBAL_BBJE_FIELD = { "globalbbje", "globalcjkbbje", "globalhkbbje", "globalzfbbje", "globalbbye", "globalvat_amount", "globaltni_amount", "globaltax_amount" };

	/** Amount attributes, also those read or written by name only. */
	private static final Set<String> AMOUNTS = new HashSet<>();

	static {
		for (String[] fields : new String[][] { YBJE_FIELD, ORG_BBJE_FIELD, GROUP_BBJE_FIELD, GLOBAL_BBJE_FIELD }) {
			AMOUNTS.addAll(Arrays.asList(fields));
		}
	}

	@Override
	public String getTableName() {
		return "er_busitem";
	}

	@Override
	public String getPKFieldName() {
		return "pk_busitem";
	}

	@Override
	protected Class<?> attributeType(String name) {
		Class<?> type = super.attributeType(name);
		return type == null && AMOUNTS.contains(name) ? UFDouble.class : type;
	}

	/** Original-currency amount fields of a row. */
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

	public String getPk_busitem() {
		return getString("pk_busitem");
	}

	public void setPk_busitem(String pk_busitem) {
		setAttributeValue("pk_busitem", pk_busitem);
	}

	public void setPk_jkbx(String pk_jkbx) {
		setAttributeValue("pk_jkbx", pk_jkbx);
	}

	public String getTablecode() {
		return getString("tablecode");
	}

	public void setTablecode(String tablecode) {
		setAttributeValue("tablecode", tablecode);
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

	public UFDouble getTax_rate() {
		return getUFDouble("tax_rate");
	}

	public void setTax_rate(UFDouble tax_rate) {
		setAttributeValue("tax_rate", tax_rate);
	}

	public String getZzhllx() {
		return getString("zzhllx");
	}

	public void setZzhllx(String zzhllx) {
		setAttributeValue("zzhllx", zzhllx);
	}

	public void setZzhllyrq(UFDate zzhllyrq) {
		setAttributeValue("zzhllyrq", zzhllyrq);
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

	public String getSzxmid() {
		return getString("szxmid");
	}

	public void setSzxmid(String szxmid) {
		setAttributeValue("szxmid", szxmid);
	}

	public Integer getPaytarget() {
		return getInteger("paytarget");
	}

	public String getPk_erminvoice() {
		return getString("pk_erminvoice");
	}

	public UFDouble getYjye() {
		return getUFDouble("yjye");
	}

	public void setAmount(UFDouble amount) {
		setAttributeValue("amount", amount);
	}

	public UFDouble getYbje() {
		return getUFDouble("ybje");
	}

	public void setYbje(UFDouble ybje) {
		setAttributeValue("ybje", ybje);
	}

	public UFDouble getBbje() {
		return getUFDouble("bbje");
	}

	public void setBbje(UFDouble bbje) {
		setAttributeValue("bbje", bbje);
	}

	public UFDouble getGroupbbje() {
		return getUFDouble("groupbbje");
	}

	public void setGroupbbje(UFDouble groupbbje) {
		setAttributeValue("groupbbje", groupbbje);
	}

	public UFDouble getGlobalbbje() {
		return getUFDouble("globalbbje");
	}

	public void setGlobalbbje(UFDouble globalbbje) {
		setAttributeValue("globalbbje", globalbbje);
	}

	public void setYbye(UFDouble ybye) {
		setAttributeValue("ybye", ybye);
	}

	public void setBbye(UFDouble bbye) {
		setAttributeValue("bbye", bbye);
	}

	public void setGroupbbye(UFDouble groupbbye) {
		setAttributeValue("groupbbye", groupbbye);
	}

	public void setGlobalbbye(UFDouble globalbbye) {
		setAttributeValue("globalbbye", globalbbye);
	}

	public UFDouble getCjkybje() {
		return getUFDouble("cjkybje");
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

	public UFDouble getHkybje() {
		return getUFDouble("hkybje");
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

	public UFDouble getZfybje() {
		return getUFDouble("zfybje");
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

	public UFDouble getVat_amount() {
		return getUFDouble("vat_amount");
	}

	public UFDouble getTni_amount() {
		return getUFDouble("tni_amount");
	}

	public UFDouble getTax_amount() {
		return getUFDouble("tax_amount");
	}

	public void setDefitem50(String defitem50) {
		setAttributeValue("defitem50", defitem50);
	}

	public void setPk_item(String pk_item) {
		setAttributeValue("pk_item", pk_item);
	}

	public void setPk_mtapp_detail(String pk_mtapp_detail) {
		setAttributeValue("pk_mtapp_detail", pk_mtapp_detail);
	}

	public void setSrcbilltype(String srcbilltype) {
		setAttributeValue("srcbilltype", srcbilltype);
	}

	public void setSrctype(String srctype) {
		setAttributeValue("srctype", srctype);
	}

	public void setFctno(String fctno) {
		setAttributeValue("fctno", fctno);
	}
}
