/*
 * Records the first fail-download hint stat event when its dialog is cancelled, so a cancel is
 * counted like the button handled by FailDownloadHint1ClickListener.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.content.DialogInterface;

import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

class FailDownloadHint1CancelListener implements DialogInterface.OnCancelListener {
	final MineQueryDirActivity activity;

	FailDownloadHint1CancelListener(MineQueryDirActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		StatHelperConst.file_manage_faildownload_hint_1.onEvent();
	}
}
