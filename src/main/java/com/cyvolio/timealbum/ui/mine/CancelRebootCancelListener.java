/*
 * When the reboot dialog is cancelled without pressing a button, such as with the back key, this
 * records the same cancel-reboot statistics event that the cancel button records.
 */
package com.cyvolio.timealbum.ui.mine;

import android.content.DialogInterface;

import com.cyvolio.timealbum.tools.stat_helper.StatEvents;

class CancelRebootCancelListener implements DialogInterface.OnCancelListener {
	final MineMoreFeatureActivity activity;
	CancelRebootCancelListener(MineMoreFeatureActivity moreFeatureActivity){
		activity = moreFeatureActivity;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		StatEvents.xzbRestartEvent("取消重启").onEvent();
	}
}
