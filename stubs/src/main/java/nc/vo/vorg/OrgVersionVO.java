// Stand-in for the organisation module's organisation version value object.
package nc.vo.vorg;

import nc.vo.pub.SuperVO;

/** One version of an organisation, valid from vstartdate to venddate (table org_orgs_v). */
public class OrgVersionVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	@Override
	public String getTableName() {
		return "org_orgs_v";
	}

	@Override
	public String getPKFieldName() {
		return "pk_vid";
	}

	public String getPk_vid() {
		return getString("pk_vid");
	}
}
