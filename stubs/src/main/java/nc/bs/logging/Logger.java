// Stand-in for the application server's static logger.
package nc.bs.logging;

import java.util.logging.Level;

public final class Logger {

	private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("nc.bs.logging");

	private Logger() {
	}

	public static void error(Object message) {
		if (message instanceof Throwable) {
			LOG.log(Level.SEVERE, String.valueOf(((Throwable) message).getMessage()), (Throwable) message);
		} else {
			LOG.severe(String.valueOf(message));
		}
	}

	public static void error(Object message, Throwable t) {
		LOG.log(Level.SEVERE, String.valueOf(message), t);
	}
}
