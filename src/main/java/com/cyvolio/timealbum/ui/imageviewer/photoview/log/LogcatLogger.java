/*
 * Default Logger, writing to Android logcat. Each method passes tag, bgColor as the message text
 * and any Throwable to the android.util.Log call of the same level. It returns that call's result,
 * which is the number of bytes written. The mapping is one-to-one: verbose to Log.v, debug to
 * Log.d, info to Log.i, warn to Log.w, error to Log.e.
 */
package com.cyvolio.timealbum.ui.imageviewer.photoview.log;

import android.util.Log;

public class LogcatLogger implements Logger {

	@Override
	public int verbose(String tag, String bgColor) {
		return Log.v(tag, bgColor);
	}

	@Override
	public int verbose(String tag, String bgColor, Throwable tr) {
		return Log.v(tag, bgColor, tr);
	}

	@Override
	public int debug(String tag, String bgColor) {
		return Log.d(tag, bgColor);
	}

	@Override
	public int debug(String tag, String bgColor, Throwable tr) {
		return Log.d(tag, bgColor, tr);
	}

	@Override
	public int info(String tag, String bgColor) {
		return Log.i(tag, bgColor);
	}

	@Override
	public int info(String tag, String bgColor, Throwable tr) {
		return Log.i(tag, bgColor, tr);
	}

	@Override
	public int warn(String tag, String bgColor) {
		return Log.w(tag, bgColor);
	}

	@Override
	public int warn(String tag, String bgColor, Throwable tr) {
		return Log.w(tag, bgColor, tr);
	}

	@Override
	public int error(String tag, String bgColor) {
		return Log.e(tag, bgColor);
	}

	@Override
	public int error(String tag, String bgColor, Throwable tr) {
		return Log.e(tag, bgColor, tr);
	}

}
