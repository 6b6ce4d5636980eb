package com.cyvolio.timealbum.tools;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands a download's progress (what=4098) and result (what=4097) to its listener on the main
 * thread. The result carries the path the file was saved to.
 */
class DownloadHandler extends Handler {
	final HttpUtility.DownloadListener listener;
	final String savePath;

	DownloadHandler(HttpUtility.DownloadListener listener, String savePath) {
		super(Looper.getMainLooper());
		this.listener = listener;
		this.savePath = savePath;
	}

	@Override
	public void handleMessage(Message msg) {
		if (listener == null) {
			return;
		}
		if (msg.what == 4098) {
			listener.onProgress((DownloadProgress) msg.obj);
		} else if (msg.what == 4097) {
			listener.onResult(msg.arg1 == 1, savePath);
		}
	}
}
