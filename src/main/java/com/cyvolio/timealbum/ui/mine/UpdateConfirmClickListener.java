/*
 * Shows the update confirm dialog, with the new version from the activity's updateInfo filled into
 * mine_update_msg. The left button uses UpdateCancelListener and the right uses
 * GotoUpdateListener; both reach the activity through this listener.
 */
package com.cyvolio.timealbum.ui.mine;

import android.view.View;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;

/**
 * 固件更新按钮监听类，弹出更新确认对话框
 */
class UpdateConfirmClickListener implements View.OnClickListener {

	final MineVersionInfoActivity activity;
	UpdateConfirmClickListener(MineVersionInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ConfirmDialog confirmDialog = new ConfirmDialog(activity);
		confirmDialog.setContent(
				String.format(activity.getString(R.string.mine_update_msg), activity.updateInfo.getNewVersion()));
		confirmDialog.setLeftButtonListener(new UpdateCancelListener(this));
		confirmDialog.setRightButtonListener(new GotoUpdateListener(this));
		confirmDialog.show();
	}
}
