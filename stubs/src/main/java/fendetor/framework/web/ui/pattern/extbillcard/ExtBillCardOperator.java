// Stand-in for the web platform's aggregate VO -> extended card operator (driven by the page template).
package fendetor.framework.web.ui.pattern.extbillcard;

import fendetor.framework.web.convert.pattern.ExtBillCardConvertor;
import fendetor.framework.web.ui.config.TempletResource;

/** Builds an extended card (head form, one grid per body area with rows) from an aggregate VO. */
public class ExtBillCardOperator {

	private final String templetid;

	private final String pagecode;

	public ExtBillCardOperator(String pagecode) {
		this(null, pagecode);
	}

	public ExtBillCardOperator(String templetid, String pagecode) {
		this.templetid = templetid;
		this.pagecode = pagecode;
	}

	public ExtBillCard toCard(Object billvo) {
		return ExtBillCardConvertor.toExtBillCard(TempletResource.require(templetid, pagecode), billvo);
	}
}
