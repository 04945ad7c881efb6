// Stand-in for the expense module's cost-share row.
package nc.vo.erm.costshare;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDouble;

public class CShareDetailVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	private static final String[] YBJE_FIELD = { "assume_amount" };

	private static final String[] ORG_BBJE_FIELD = { "bbje" };

	private static final String[] GROUP_BBJE_FIELD = { "groupbbje" };

	private static final String[] GLOBAL_BBJE_FIELD = { "globalbbje" };

	/** Amount attributes, also those read or written by name only. */
	private static final Set<String> AMOUNTS = new HashSet<>();

	static {
		for (String[] fields : new String[][] { YBJE_FIELD, ORG_BBJE_FIELD, GROUP_BBJE_FIELD, GLOBAL_BBJE_FIELD }) {
			AMOUNTS.addAll(Arrays.asList(fields));
		}
	}

	@Override
	public String getTableName() {
		return "er_cshare_detail";
	}

	@Override
	public String getPKFieldName() {
		return "pk_cshare_detail";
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

	public void setPk_cshare_detail(String pk_cshare_detail) {
		setAttributeValue("pk_cshare_detail", pk_cshare_detail);
	}

	public void setBillno(String billno) {
		setAttributeValue("billno", billno);
	}

	public void setSrc_id(String src_id) {
		setAttributeValue("src_id", src_id);
	}

	public void setSrc_type(String src_type) {
		setAttributeValue("src_type", src_type);
	}

	public void setPk_mtapp_detail(String pk_mtapp_detail) {
		setAttributeValue("pk_mtapp_detail", pk_mtapp_detail);
	}

	public String getBzbm() {
		return getString("bzbm");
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
}
