/*
 * Dialog button handler that opens the hardware update screen for a result and then closes the
 * dialog; unlike HardwareUpdateCallback, it runs no device access check first.
 */
package com.cyvolio.timealbum.ui.mine.about_and_update;

import android.content.DialogInterface;
import android.content.Intent;

import com.cyvolio.timealbum.ui.mine.MineUpdateHardwareActivity;

class HardwareUpdateClickListener implements DialogInterface.OnClickListener {
	final MineAboutActivityNew activity;

	HardwareUpdateClickListener(MineAboutActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setClass(activity, MineUpdateHardwareActivity.class);
		activity.startActivityForResult(intent, MineAboutActivityNew.REQUEST_CODE_RESULT);
		dialog.dismiss();
	}
}
