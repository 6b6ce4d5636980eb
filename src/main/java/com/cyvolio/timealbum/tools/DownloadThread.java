package com.cyvolio.timealbum.tools;

import android.os.Handler;
import android.os.Message;

/**
 * Runs HttpUtility.downloadSync off the main thread, then posts the result to the handler as a
 * what=4097 message whose arg1 is 1 on success.
 */
class DownloadThread extends Thread {
	final String url;
	final String savePath;
	final Handler handler;
	final HttpUtility.DownloadListener listener;

	DownloadThread(String url, String savePath, Handler handler, HttpUtility.DownloadListener listener) {
		this.url = url;
		this.savePath = savePath;
		this.handler = handler;
		this.listener = listener;
	}

	@Override
	public void run() {
		boolean success = HttpUtility.downloadSync(url, savePath, handler, listener);
		Message msg = handler.obtainMessage(4097, success ? 1 : 0, 0);
		msg.sendToTarget();
	}
}
