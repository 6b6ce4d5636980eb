/*
 * View click handler that flips the activity's directory menu, hiding it when visible and showing
 * it otherwise.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
	final MineQueryDirActivity activity;

	ToggleClickListener(MineQueryDirActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.isDirMenuVisible()) {
			activity.hideDirMenu();
		} else {
			activity.showDirMenu();
		}
	}
}
