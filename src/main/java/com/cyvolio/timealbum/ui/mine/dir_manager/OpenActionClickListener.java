/*
 * View click handler that asks the activity to cache the selected items to the phone.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.view.View;

class OpenActionClickListener implements View.OnClickListener {
	final MineQueryDirActivity activity;

	OpenActionClickListener(MineQueryDirActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.cacheSelectedToPhone();
	}
}
