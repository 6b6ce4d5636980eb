/*
 * Dismiss listener for the reboot-success dialog that calls dismiss on the same dialog again; the
 * task it holds is not read.
 */
package com.cyvolio.timealbum.ui.mine;

import android.content.DialogInterface;

class RebootSuccessDismissListener implements DialogInterface.OnDismissListener {
	final RebootTimeoutTask timeoutTask;
	RebootSuccessDismissListener(RebootTimeoutTask task){
		timeoutTask = task;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		dialog.dismiss();
	}
}
