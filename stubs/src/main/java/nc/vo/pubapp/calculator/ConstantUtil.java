// Stand-in for the calculator's constants (tax types).
package nc.vo.pubapp.calculator;

public final class ConstantUtil {

	/** Tax type "tax outside the price": the tax is computed on the amount without tax. */
	public static final int outTaxtype = 1;

	private ConstantUtil() {
	}
}
