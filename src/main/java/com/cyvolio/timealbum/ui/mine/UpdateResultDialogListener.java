/*
 * Button handler for the upgrade result dialog. It closes the dialog, sets the activity's result
 * from the message code it was built with, and finishes the activity. Success returns RESULT_OK
 * and asks XZBDeviceManager to reload the user's device list; timeout and failure return
 * RESULT_CANCELED.
 */
package com.cyvolio.timealbum.ui.mine;

import android.app.Activity;
import android.content.DialogInterface;

import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;

/**
 * 更新结果对话框的按钮监听类
 */
class UpdateResultDialogListener implements DialogInterface.OnClickListener {
	final MineUpdateHardwareActivity activity;
	final int resultCode;
	UpdateResultDialogListener(MineUpdateHardwareActivity activity, int resultCode){
		this.activity = activity;
		this.resultCode = resultCode;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (resultCode == MineUpdateHardwareActivity.MSG_UPGRADE_SUCCESS) {
			activity.setResult(Activity.RESULT_OK);
			XZBDeviceManager.getInstance().requestDeviceListByUser("firmwareupdated");
		} else if (resultCode == MineUpdateHardwareActivity.MSG_UPGRADE_TIMEOUT) {
			activity.setResult(Activity.RESULT_CANCELED);
		} else if (resultCode == MineUpdateHardwareActivity.MSG_UPGRADE_FAILED) {
			activity.setResult(Activity.RESULT_CANCELED);
		}
		// Any other code sets no result here, but the page still finishes.
		activity.finish();
	}
}
