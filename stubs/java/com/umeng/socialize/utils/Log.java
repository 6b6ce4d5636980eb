/*
 * Stand-in for the Umeng social share SDK's log helper (com.umeng.socialize.utils.Log): writes to
 * Android's log.
 */
package com.umeng.socialize.utils;

public class Log {
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
