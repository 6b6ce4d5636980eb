/*
 * Dialog button handler that dismisses the dialog and repeats attribute setting for the activity's
 * pendingPaths, doing nothing more when those are null.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
	final MineQueryDirActivity activity;

	RetryClickListener(MineQueryDirActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
		if (activity.pendingPaths != null) {
			activity.setAttrForPaths(activity.pendingPaths);
		}
	}
}
