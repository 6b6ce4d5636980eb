/*
 * Confirm button of the update dialog. It starts MineUpdateHardwareActivity for a result under
 * request code REQUEST_UPDATE, from the version info activity held by UpdateConfirmClickListener,
 * then closes the dialog.
 */
package com.cyvolio.timealbum.ui.mine;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 更新确认对话框的确认按钮回调类，打开固件更新页面
 */
class GotoUpdateListener implements DialogInterface.OnClickListener {
	final UpdateConfirmClickListener parent;

	GotoUpdateListener(UpdateConfirmClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setClass(parent.activity, MineUpdateHardwareActivity.class);
		parent.activity.startActivityForResult(intent, MineVersionInfoActivity.REQUEST_UPDATE);
		dialog.dismiss();
	}
}
