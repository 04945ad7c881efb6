// Stand-in for the expense module's exception handler.
package nc.vo.er.exception;

import nc.bs.logging.Logger;

public final class ExceptionHandler {

	private ExceptionHandler() {
	}

	/** Swallows an exception after logging it. */
	public static void consume(Throwable e) {
		Logger.error(e.getMessage(), e);
	}
}
