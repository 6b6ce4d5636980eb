/*
 * Forwards screen broadcasts to the listener given at construction: screen on calls onSuccess,
 * screen off calls onFailure, and any other action is ignored.
 */
package com.cyvolio.timealbum.dev;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvolio.library.utils.XLLog;

public class ScreenChangeBroadcast extends BroadcastReceiver {

	private static final String TAG = ScreenChangeBroadcast.class
			.getSimpleName();

	private StateListener listener;

	public ScreenChangeBroadcast(StateListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			listener.onSuccess();
			XLLog.d(TAG, "onReceive screen on");
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			listener.onFailure();
			XLLog.d(TAG, "onReceive screen off");
		}
	}
}
