// Stand-in for the expense module's cost-application body row.
package nc.vo.erm.matterapp;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;

public class MtAppDetailVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	@Override
	public String getTableName() {
		return "er_mtapp_detail";
	}

	@Override
	public String getPKFieldName() {
		return "pk_mtapp_detail";
	}

	@Override
	protected Class<?> attributeType(String name) {
		Class<?> type = super.attributeType(name);
		return type == null && MatterAppVO.AMOUNTS.contains(name) ? UFDouble.class : type;
	}

	public void setPk_mtapp_detail(String pk_mtapp_detail) {
		setAttributeValue("pk_mtapp_detail", pk_mtapp_detail);
	}

	public void setPk_mtapp_bill(String pk_mtapp_bill) {
		setAttributeValue("pk_mtapp_bill", pk_mtapp_bill);
	}

	public String getTablecode() {
		return getString("tablecode");
	}

	public String getPk_currtype() {
		return getString("pk_currtype");
	}

	public UFDouble getOrg_currinfo() {
		return getUFDouble("org_currinfo");
	}

	public void setOrg_currinfo(UFDouble org_currinfo) {
		setAttributeValue("org_currinfo", org_currinfo);
	}

	public void setZzhllyrq(UFDate zzhllyrq) {
		setAttributeValue("zzhllyrq", zzhllyrq);
	}
}
