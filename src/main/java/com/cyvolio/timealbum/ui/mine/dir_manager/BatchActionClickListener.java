/*
 * Dialog button handler that dismisses the dialog and records a stat event, then either warns
 * about too many items or hands off to counting or attribute setting.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.content.DialogInterface;

import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

import java.util.List;

class BatchActionClickListener implements DialogInterface.OnClickListener {
	final MineQueryDirActivity activity;
	final List items;
	final boolean batch;

	BatchActionClickListener(MineQueryDirActivity activity, List items, boolean batch) {
		this.activity = activity;
		this.items = items;
		this.batch = batch;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
		StatHelperConst.file_manage_faildownload_hint_2.onEvent();
		// Inclusive limit: 299 items go on, while 300 or more show the too-many-files dialog and
		// nothing else happens.
		if (items.size() >= 300) {
			activity.showTooManyFilesDialog();
		} else {
			if (batch) {
				activity.fileAttrHelper.countFiles(items);
			} else {
				// The non-batch branch acts on the activity's pendingPaths, not on items.
				activity.setAttrForPaths(activity.pendingPaths);
			}
		}
	}
}
