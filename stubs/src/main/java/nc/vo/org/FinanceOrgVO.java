// Stand-in for the organisation module's financial organisation value object.
package nc.vo.org;

import nc.vo.pub.SuperVO;

/** A financial organisation (table org_financeorg). */
public class FinanceOrgVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	@Override
	public String getTableName() {
		return "org_financeorg";
	}

	@Override
	public String getPKFieldName() {
		return "pk_financeorg";
	}

	public String getTaxpayercode() {
		return getString("taxpayercode");
	}
}
