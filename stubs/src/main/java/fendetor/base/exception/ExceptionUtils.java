// Stand-in for the platform base library's exception helper.
package fendetor.base.exception;

import nc.vo.pub.BusinessRuntimeException;

public final class ExceptionUtils {

	private ExceptionUtils() {
	}

	/** Always throws an unchecked business exception with the message. */
	public static void wrapBusinessException(String message) {
		throw new BusinessRuntimeException(message);
	}

	/** Always throws an unchecked business exception with the message and the cause. */
	public static void wrapBusinessException(String message, Throwable cause) {
		throw new BusinessRuntimeException(message, cause);
	}

	/** Always throws: an unchecked exception as it is, anything else wrapped as a business exception. */
	public static void wrapException(Throwable e) {
		fendetor.framework.core.exception.ExceptionUtils.wrapException(e);
	}
}
