/*
 * Runnable that logs and then calls finish() on the activity it was built with, closing that
 * screen when it runs.
 */
package com.cyvolio.library.vod;

import com.cyvolio.library.utils.XLLog;

class FinishRunnable implements Runnable {

	final VodPlayerActivity activity;

	FinishRunnable(VodPlayerActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		XLLog.d(VodPlayerActivity.TAG, "mFinishRunnable, finish()");
		activity.finish();
	}

}
