// Stand-in for the base-data person job (post) value object.
package nc.vo.bd.psn;

import nc.vo.pub.SuperVO;

/** A job of a person (table bd_psnjob): the organisation and department the person works in. */
public class PsnjobVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	@Override
	public String getTableName() {
		return "bd_psnjob";
	}

	@Override
	public String getPKFieldName() {
		return "pk_psnjob";
	}

	public String getPk_dept() {
		return getString("pk_dept");
	}

	public String getPk_org() {
		return getString("pk_org");
	}
}
