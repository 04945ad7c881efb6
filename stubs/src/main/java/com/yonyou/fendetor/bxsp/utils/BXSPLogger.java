// Stand-in for the vendor reimbursement library's logger.
package com.yonyou.fendetor.bxsp.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class BXSPLogger {

	private static final Logger LOG = Logger.getLogger("bxsp");

	private BXSPLogger() {
	}

	public static void error(Throwable t) {
		LOG.log(Level.SEVERE, t == null ? null : t.getMessage(), t);
	}
}
