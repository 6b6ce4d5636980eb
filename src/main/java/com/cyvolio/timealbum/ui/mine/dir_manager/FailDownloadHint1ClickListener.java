/*
 * Dialog button handler that records the first fail-download hint stat event before dismissing;
 * FailDownloadHint1CancelListener logs the same event when the dialog is cancelled instead.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.content.DialogInterface;

import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

class FailDownloadHint1ClickListener implements DialogInterface.OnClickListener {
	final MineQueryDirActivity activity;

	FailDownloadHint1ClickListener(MineQueryDirActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		StatHelperConst.file_manage_faildownload_hint_1.onEvent();
		dialogInterface.dismiss();
	}
}
