/*
 * Starts a device reboot once the user confirms: it closes the dialog, shows a waiting message,
 * sends the reboot request and then logs the restart event.
 */
package com.cyvolio.timealbum.ui.mine;

import android.content.DialogInterface;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;

class ConfirmRebootClickListener implements DialogInterface.OnClickListener {
	final MineMoreFeatureActivity activity;
	ConfirmRebootClickListener(MineMoreFeatureActivity moreFeatureActivity){
		activity = moreFeatureActivity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The message is shown before rebootDevice, so it is already on screen when the request
		// goes out.
		activity.showLoading(activity.getString(R.string.str_rebootwaiting), false);
		activity.rebootDevice();
		StatEvents.xzbRestartEvent("重启设备").onEvent();
	}
}
