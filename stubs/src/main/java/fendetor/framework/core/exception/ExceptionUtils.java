// Stand-in for the web framework's exception helper.
package fendetor.framework.core.exception;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.UndeclaredThrowableException;

import nc.vo.pub.BusinessException;
import nc.vo.pub.BusinessRuntimeException;

public final class ExceptionUtils {

	private ExceptionUtils() {
	}

	/** Always throws an unchecked business exception with the message. */
	public static void wrapBusinessException(String message) {
		throw new BusinessRuntimeException(message);
	}

	/**
	 * Always throws. A business runtime exception is rethrown as it is; anything else becomes a business
	 * runtime exception that carries the message of the business exception inside it (see unmarsh) and the
	 * original exception as cause.
	 */
	public static void wrapException(Throwable e) {
		if (e instanceof BusinessRuntimeException) {
			throw (BusinessRuntimeException) e;
		}
		Throwable root = unmarsh(e);
		String message = root == null ? null : root.getMessage();
		if (message == null && e != null) {
			message = e.getMessage() != null ? e.getMessage() : e.toString();
		}
		throw new BusinessRuntimeException(message, e);
	}

	/**
	 * Unwraps reflection and runtime wrappers: follows the causes (the target of an InvocationTargetException)
	 * down to the first business exception and returns it; without one, returns the innermost throwable.
	 */
	public static Throwable unmarsh(Throwable e) {
		Throwable t = e;
		while (t != null) {
			if (t instanceof BusinessException) {
				return t;
			}
			Throwable next;
			if (t instanceof InvocationTargetException) {
				next = ((InvocationTargetException) t).getTargetException();
			} else if (t instanceof UndeclaredThrowableException) {
				next = ((UndeclaredThrowableException) t).getUndeclaredThrowable();
			} else {
				next = t.getCause();
			}
			if (next == null || next == t) {
				return t;
			}
			t = next;
		}
		return null;
	}
}
