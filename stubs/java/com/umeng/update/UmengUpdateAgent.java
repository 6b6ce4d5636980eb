/*
 * Stand-in for the Umeng update SDK (com.umeng.update), which no public registry serves. The app
 * checks its own updates through its upgrade server; this agent has no server of its own, so every
 * check answers "no update" (status 1) to the listener, on the main thread.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	/** The status a check reports when there is nothing newer. */
	static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener sUpdateListener;
	private static UmengDialogButtonListener sDialogListener;
	private static boolean sUpdateOnlyWifi = true;
	private static boolean sUpdateAutoPopup = true;

	public static void setDefault() {
		sUpdateOnlyWifi = true;
		sUpdateAutoPopup = true;
		sUpdateListener = null;
		sDialogListener = null;
	}

	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
		sUpdateOnlyWifi = updateOnlyWifi;
	}

	public static void setUpdateAutoPopup(boolean updateAutoPopup) {
		sUpdateAutoPopup = updateAutoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sUpdateListener = listener;
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
		sDialogListener = listener;
	}

	/** Checks now, whatever the network; the listener hears the answer. */
	public static void forceUpdate(Context context) {
		final UmengUpdateListener listener = sUpdateListener;
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onUpdateReturned(STATUS_NO_UPDATE, null);
				}
			});
		}
	}

	/** Shows the dialog of a found update; this agent never finds one. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
