/*
 * Dialog button handler that calls the activity's dismissLoading2 first and then dismisses the
 * dialog itself.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.content.DialogInterface;

class RefreshDialogClickListener implements DialogInterface.OnClickListener {
	final MineQueryDirActivity activity;

	RefreshDialogClickListener(MineQueryDirActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissLoading2();
		dialog.dismiss();
	}
}
