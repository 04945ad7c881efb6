// Stand-in for the platform's user value object.
package nc.vo.sm;

import nc.vo.pub.SuperVO;

/** A user (table sm_user), linked to a person through pk_psndoc. */
public class UserVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	@Override
	public String getTableName() {
		return "sm_user";
	}

	@Override
	public String getPKFieldName() {
		return "cuserid";
	}

	public String getPk_psndoc() {
		return getString("pk_psndoc");
	}
}
