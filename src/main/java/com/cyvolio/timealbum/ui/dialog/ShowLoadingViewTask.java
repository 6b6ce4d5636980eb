/*
 * Delayed task that makes the LoadingDialog's loading view visible, but only if the dialog is
 * still showing when it runs.
 */
package com.cyvolio.timealbum.ui.dialog;

import android.view.View;

class ShowLoadingViewTask implements Runnable {
	final LoadingDialog dialog;

	ShowLoadingViewTask(LoadingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		if (dialog.isShowing()) {
			dialog.loadingView.setVisibility(View.VISIBLE);
		}
	}
}
