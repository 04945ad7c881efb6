// Stand-in for the base-data person value object.
package nc.vo.bd.psn;

import nc.vo.pub.SuperVO;

/** A person (table bd_psndoc). */
public class PsndocVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	@Override
	public String getTableName() {
		return "bd_psndoc";
	}

	@Override
	public String getPKFieldName() {
		return "pk_psndoc";
	}

	public String getName() {
		return getString("name");
	}

	public String getMobile() {
		return getString("mobile");
	}

	public String getEmail() {
		return getString("email");
	}
}
