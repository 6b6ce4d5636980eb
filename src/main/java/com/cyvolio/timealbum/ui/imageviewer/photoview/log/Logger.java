/*
 * Pluggable logging contract with five levels, each offered with and without a Throwable. In
 * LogcatLogger bgColor carries the message text, and the int result is passed back from the
 * underlying log call.
 */
package com.cyvolio.timealbum.ui.imageviewer.photoview.log;

public interface Logger {
	
	int verbose(String tag, String bgColor);
	
	int verbose(String tag, String bgColor, Throwable tr);
	
	int debug(String tag, String bgColor);
	
	int debug(String tag, String bgColor, Throwable tr);
	
	int info(String tag, String bgColor);
	
	int info(String tag, String bgColor, Throwable tr);
	
	int warn(String tag, String bgColor);
	
	int warn(String tag, String bgColor, Throwable tr);
	
	int error(String tag, String bgColor);
	
	int error(String tag, String bgColor, Throwable tr);
	
}
