/*
 * Handles the cancel button of the reboot confirmation dialog by closing the dialog and logging
 * the cancel-reboot statistics event.
 */
package com.cyvolio.timealbum.ui.mine;

import android.content.DialogInterface;

import com.cyvolio.timealbum.tools.stat_helper.StatEvents;

class CancelRebootClickListener implements DialogInterface.OnClickListener {
	final MineMoreFeatureActivity activity;
	CancelRebootClickListener(MineMoreFeatureActivity mineMoreFeatureActivity){
		activity = mineMoreFeatureActivity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The event text is the same one CancelRebootCancelListener sends, so both ways of
		// declining are counted under one label.
		StatEvents.xzbRestartEvent("取消重启").onEvent();
	}
}
