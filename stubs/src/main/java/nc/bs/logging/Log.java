// Stand-in for the application server's per-class logger.
package nc.bs.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class Log {

	private final Logger logger;

	private Log(Class<?> clazz) {
		this.logger = Logger.getLogger(clazz.getName());
	}

	public static Log getInstance(Class<?> clazz) {
		return new Log(clazz);
	}

	public void error(Object message) {
		if (message instanceof Throwable) {
			logger.log(Level.SEVERE, String.valueOf(((Throwable) message).getMessage()), (Throwable) message);
		} else {
			logger.severe(String.valueOf(message));
		}
	}
}
