package org.cytato.common.core.utils.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Stand-in for the hosting container's logger, over java.util.logging. */
public class CYTATOLog {

	private final Logger logger;

	public CYTATOLog(Class<?> type) {
		logger = Logger.getLogger(type.getName());
	}

	public void debug(String message) {
		logger.fine(message);
	}

	public void info(String message) {
		logger.info(message);
	}

	public void error(String message) {
		logger.severe(message);
	}

	public void error(String message, Throwable cause) {
		logger.log(Level.SEVERE, message, cause);
	}
}
