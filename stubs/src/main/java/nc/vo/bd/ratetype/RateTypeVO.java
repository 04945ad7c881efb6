// Stand-in for the base-data exchange-rate type value object.
package nc.vo.bd.ratetype;

import nc.vo.pub.SuperVO;

/** An exchange-rate type (table bd_ratetype). */
public class RateTypeVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	@Override
	public String getTableName() {
		return "bd_ratetype";
	}

	@Override
	public String getPKFieldName() {
		return "pk_ratetype";
	}

	public Integer getRate_category() {
		return getInteger("rate_category");
	}
}
