/*
 * Cancel button of the update confirm dialog: it only closes the dialog, so no update page opens.
 */
package com.cyvolio.timealbum.ui.mine;

import android.content.DialogInterface;

/**
 * 更新确认对话框的取消按钮回调类
 */
class UpdateCancelListener implements DialogInterface.OnClickListener {
	final UpdateConfirmClickListener parent;

	UpdateCancelListener(UpdateConfirmClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
