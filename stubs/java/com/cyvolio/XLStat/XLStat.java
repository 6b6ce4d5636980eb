/*
 * Stand-in for the maker's analytics SDK (com.cyvolio.XLStat.XLStat), which is not public.
 * Analytics is a service outside this app: init hands back a session handle and the events traced
 * on it are accepted and dropped.
 */
package com.cyvolio.XLStat;

import android.content.Context;

import com.cyvolio.XLStat.config.InitParams;

import java.util.ArrayList;

public class XLStat {

	/** A session handle, or null without a context or parameters. */
	public static Object init(Context context, InitParams params) {
		if (context == null || params == null) {
			return null;
		}
		return new Object();
	}

	public static void traceEvent(Object handle, String eventZone) {
	}

	public static void traceEventWithAttrs(Object handle, String eventZone, String attr1, String attr2) {
	}

	public static void traceEventWithExtraData(Object handle, String eventZone, String attr1, String attr2,
			int value1, int value2, int value3, int value4, ArrayList<String> extraData) {
	}
}
