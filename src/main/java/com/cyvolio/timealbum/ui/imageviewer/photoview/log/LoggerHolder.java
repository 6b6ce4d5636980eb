/*
 * Process-wide Logger slot, shared by static callers; it starts as a LogcatLogger until setLogger
 * replaces it.
 */
package com.cyvolio.timealbum.ui.imageviewer.photoview.log;

public final class LoggerHolder {

	private static Logger logger = new LogcatLogger();

	public static void setLogger(Logger _logger) {
		logger = _logger;
	}

	public static Logger getLogger() {
		return logger;
	}

}
