// Stand-in for the platform's decimal number value type.
package nc.vo.pub.lang;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Immutable decimal number over a BigDecimal. Rounding codes are the
 * java.math.BigDecimal ROUND_* integers (4 = half up). A null operand of add/sub counts as zero.
 */
public final class UFDouble implements Comparable<UFDouble>, Serializable {

	private static final long serialVersionUID = 1L;

	/** Number of decimal places kept by div when the quotient does not terminate. */
	private static final int DIV_SCALE = 8;

	public static final UFDouble ZERO_DBL = new UFDouble(BigDecimal.ZERO);

	public static final UFDouble ONE_DBL = new UFDouble(BigDecimal.ONE);

	private final BigDecimal value;

	public UFDouble(String value) {
		this.value = new BigDecimal(value.trim());
	}

	public UFDouble(double value) {
		this.value = new BigDecimal(Double.toString(value));
	}

	public UFDouble(BigDecimal value) {
		this.value = value == null ? BigDecimal.ZERO : value;
	}

	public UFDouble add(UFDouble other) {
		return other == null ? this : new UFDouble(value.add(other.value));
	}

	public UFDouble sub(UFDouble other) {
		return other == null ? this : new UFDouble(value.subtract(other.value));
	}

	public UFDouble multiply(UFDouble other) {
		return new UFDouble(value.multiply(other.value));
	}

	public UFDouble div(UFDouble other) {
		try {
			return new UFDouble(value.divide(other.value));
		} catch (ArithmeticException nonTerminating) {
			if (other.value.signum() == 0) {
				throw nonTerminating;
			}
			return new UFDouble(value.divide(other.value, DIV_SCALE, RoundingMode.HALF_UP));
		}
	}

	/**
	 * Rounds to the given number of decimal places (the sign of digits is ignored) with the
	 * given rounding code.
	 */
	public UFDouble setScale(int digits, int roundingMode) {
		return new UFDouble(value.setScale(Math.abs(digits), RoundingMode.valueOf(roundingMode)));
	}

	public double doubleValue() {
		return value.doubleValue();
	}

	public int intValue() {
		return value.intValue();
	}

	@Override
	public int compareTo(UFDouble other) {
		return value.compareTo(other.value);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof UFDouble && value.compareTo(((UFDouble) obj).value) == 0;
	}

	@Override
	public int hashCode() {
		return value.signum() == 0 ? 0 : value.stripTrailingZeros().hashCode();
	}

	@Override
	public String toString() {
		return value.toPlainString();
	}
}
