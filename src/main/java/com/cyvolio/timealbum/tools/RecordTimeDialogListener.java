/*
 * Stores System.currentTimeMillis as the guide time, where DownloadDialogListener stores -1, and
 * then dismisses.
 */
package com.cyvolio.timealbum.tools;

import android.content.DialogInterface;

import com.cyvolio.timealbum.helper.AppPreferences;

/**
 * 记录当前时间后关闭对话框
 */
final class RecordTimeDialogListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppPreferences.getInstance()
				.setYingbaGuideTime(System.currentTimeMillis());
		dialog.dismiss();
	}
}
