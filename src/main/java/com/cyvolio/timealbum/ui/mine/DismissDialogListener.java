/*
 * Dialog button handler that closes its dialog, whichever button (the which value) was pressed.
 */
package com.cyvolio.timealbum.ui.mine;

import android.content.DialogInterface;

/**
 * 关闭对话框的按钮回调类
 */
class DismissDialogListener implements DialogInterface.OnClickListener {
	final MineSettingActivity activity;

	DismissDialogListener(MineSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
