/*
 * View click handler that asks the activity, through hideFileInfo, to hide the file info it shows.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.view.View;

class HideFileInfoClickListener implements View.OnClickListener {
	final MineQueryDirActivity activity;

	HideFileInfoClickListener(MineQueryDirActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideFileInfo();
	}
}
