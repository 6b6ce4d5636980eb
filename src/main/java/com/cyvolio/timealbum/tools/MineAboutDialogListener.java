/*
 * Dialog button listener holding the context it needs to start MineAboutActivityNew by explicit
 * class.
 */
package com.cyvolio.timealbum.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.cyvolio.timealbum.ui.mine.about_and_update.MineAboutActivityNew;

/**
 * 打开关于页面后关闭对话框
 */
final class MineAboutDialogListener implements DialogInterface.OnClickListener {
	final Context context;

	MineAboutDialogListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setClass(context, MineAboutActivityNew.class);
		// No new-task flag is set, so the context should be an Activity for this launch to work.
		context.startActivity(intent);
		dialog.dismiss();
	}
}
