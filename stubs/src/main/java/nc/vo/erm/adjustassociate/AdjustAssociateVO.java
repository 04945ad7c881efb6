// Stand-in for the expense module's adjustment-bill association value object.
package nc.vo.erm.adjustassociate;

import nc.vo.pub.SuperVO;

/** A link from an expense-adjustment bill (tzd_billid) to an associated bill (table er_adjust_associate). */
public class AdjustAssociateVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	@Override
	public String getTableName() {
		return "er_adjust_associate";
	}

	@Override
	public String getPKFieldName() {
		return "pk_adjust_associate";
	}

	public String getAss_billtype() {
		return getString("ass_billtype");
	}

	public String getAss_billid() {
		return getString("ass_billid");
	}
}
