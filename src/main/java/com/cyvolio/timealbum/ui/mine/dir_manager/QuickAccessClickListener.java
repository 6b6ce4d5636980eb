/*
 * View click handler that calls the activity's toggleQuickAccess on each click.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.view.View;

class QuickAccessClickListener implements View.OnClickListener {
	final MineQueryDirActivity activity;

	QuickAccessClickListener(MineQueryDirActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleQuickAccess();
	}
}
