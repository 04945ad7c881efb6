// Stand-in for the base-data exchange-rate lookup result.
package nc.vo.bd.rate.util;

import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;

/** The rate found for a currency, the rate type it came from and the date the rate is valid from. */
public class RateReturnObject {

	private final UFDouble rate;

	private final String pk_ratetype;

	private final UFDate date;

	public RateReturnObject(UFDouble rate, String pk_ratetype, UFDate date) {
		this.rate = rate;
		this.pk_ratetype = pk_ratetype;
		this.date = date;
	}

	public UFDouble getRate() {
		return rate;
	}

	public String getPk_ratetype() {
		return pk_ratetype;
	}

	public UFDate getDate() {
		return date;
	}
}
