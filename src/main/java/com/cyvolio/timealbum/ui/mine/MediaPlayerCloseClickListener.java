/*
 * Click handler that closes the default media player page by finishing the
 * SetingDefaultMediaPlayerActivity it holds.
 */
package com.cyvolio.timealbum.ui.mine;

import android.view.View;

/**
 * 点击后关闭页面
 */
class MediaPlayerCloseClickListener implements View.OnClickListener {
	final SetingDefaultMediaPlayerActivity activity;

	MediaPlayerCloseClickListener(SetingDefaultMediaPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
