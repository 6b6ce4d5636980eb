package com.cyvolio.timealbum.ui.video;

import android.view.View;

/**
 * The title bar's back button closes the folder.
 */
class BackButtonListener implements View.OnClickListener {

	final VideoFileViewActivity activity;

	BackButtonListener(VideoFileViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
