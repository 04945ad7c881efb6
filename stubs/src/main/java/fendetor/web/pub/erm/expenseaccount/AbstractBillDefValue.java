// Stand-in for the expense web module's default values of a new bill (base of the bill kinds).
package fendetor.web.pub.erm.expenseaccount;

import nc.vo.pub.AggregatedValueObject;

public abstract class AbstractBillDefValue {

	/** A new bill of the trade type for the org given at construction. */
	public abstract AggregatedValueObject getNewVO() throws Exception;

	/** A new bill of the trade type for the given org (the org was changed on the page). */
	public abstract AggregatedValueObject getDefaultVO(String pk_org) throws Exception;
}
