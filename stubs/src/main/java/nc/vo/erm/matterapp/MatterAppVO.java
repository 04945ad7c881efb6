// Stand-in for the expense module's cost-application bill head.
package nc.vo.erm.matterapp;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;

public class MatterAppVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	/** Amount attributes, also those read or written by name only. */
	static final Set<String> AMOUNTS = new HashSet<>(Arrays.asList("orig_amount", "rest_amount", "exe_amount", "pre_amount", "org_amount", "org_rest_amount", "org_exe_amount", "org_pre_amount", "group_amount", "group_rest_amount", "group_exe_amount", "group_pre_amount", "global_amount", "global_rest_amount", "global_exe_amount", "global_pre_amount"));

	/** The table of cost-application heads. */
	public static String getDefaultTableName() {
		return "er_mtapp_bill";
	}

	@Override
	public String getTableName() {
		return "er_mtapp_bill";
	}

	@Override
	public String getPKFieldName() {
		return "pk_mtapp_bill";
	}

	@Override
	protected Class<?> attributeType(String name) {
		Class<?> type = super.attributeType(name);
		return type == null && AMOUNTS.contains(name) ? UFDouble.class : type;
	}

	public String getPk_mtapp_bill() {
		return getString("pk_mtapp_bill");
	}

	public void setPk_mtapp_bill(String pk_mtapp_bill) {
		setAttributeValue("pk_mtapp_bill", pk_mtapp_bill);
	}

	public String getPk_tradetype() {
		return getString("pk_tradetype");
	}

	public String getPk_billtype() {
		return getString("pk_billtype");
	}

	public String getBillno() {
		return getString("billno");
	}

	public UFDate getBilldate() {
		return getUFDate("billdate");
	}

	public void setBilldate(UFDate billdate) {
		setAttributeValue("billdate", billdate);
	}

	public String getPk_org() {
		return getString("pk_org");
	}

	public String getPk_group() {
		return getString("pk_group");
	}

	public void setPk_group(String pk_group) {
		setAttributeValue("pk_group", pk_group);
	}

	public String getPk_currtype() {
		return getString("pk_currtype");
	}

	public String getPk_customer() {
		return getString("pk_customer");
	}

	public String getPk_supplier() {
		return getString("pk_supplier");
	}

	public String getZzhllx() {
		return getString("zzhllx");
	}

	public void setZzhllyrq(UFDate zzhllyrq) {
		setAttributeValue("zzhllyrq", zzhllyrq);
	}

	public UFDouble getOrg_currinfo() {
		return getUFDouble("org_currinfo");
	}

	public void setOrg_currinfo(UFDouble org_currinfo) {
		setAttributeValue("org_currinfo", org_currinfo);
	}

	public UFDouble getGroup_currinfo() {
		return getUFDouble("group_currinfo");
	}

	public void setGroup_currinfo(UFDouble group_currinfo) {
		setAttributeValue("group_currinfo", group_currinfo);
	}

	public UFDouble getGlobal_currinfo() {
		return getUFDouble("global_currinfo");
	}

	public void setGlobal_currinfo(UFDouble global_currinfo) {
		setAttributeValue("global_currinfo", global_currinfo);
	}

	public Integer getBillstatus() {
		return getInteger("billstatus");
	}

	public void setBillstatus(Integer billstatus) {
		setAttributeValue("billstatus", billstatus);
	}

	public Integer getApprstatus() {
		return getInteger("apprstatus");
	}

	public void setApprstatus(Integer apprstatus) {
		setAttributeValue("apprstatus", apprstatus);
	}

	public Integer getEffectstatus() {
		return getInteger("effectstatus");
	}

	public void setEffectstatus(Integer effectstatus) {
		setAttributeValue("effectstatus", effectstatus);
	}

	public Integer getClose_status() {
		return getInteger("close_status");
	}

	public void setClose_status(Integer close_status) {
		setAttributeValue("close_status", close_status);
	}

	public void setSaga_gtxid(String saga_gtxid) {
		setAttributeValue("saga_gtxid", saga_gtxid);
	}

	public void setSaga_btxid(String saga_btxid) {
		setAttributeValue("saga_btxid", saga_btxid);
	}

	public void setSaga_frozen(Integer saga_frozen) {
		setAttributeValue("saga_frozen", saga_frozen);
	}

	public void setSaga_status(Integer saga_status) {
		setAttributeValue("saga_status", saga_status);
	}

	public void setSourcechangeid(String sourcechangeid) {
		setAttributeValue("sourcechangeid", sourcechangeid);
	}

	public void setCreator(String creator) {
		setAttributeValue("creator", creator);
	}
}
