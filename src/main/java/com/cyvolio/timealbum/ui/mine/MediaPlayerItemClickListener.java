/*
 * Handles a tap on the player list: it marks that position as selected in the activity's adapter,
 * then passes the tapped MediaPlayerInfo to applyPlayerChoice.
 */
package com.cyvolio.timealbum.ui.mine;

import android.view.View;
import android.widget.AdapterView;

/**
 * 列表项被点击后，选中该项并应用所选的播放器
 */

class MediaPlayerItemClickListener implements AdapterView.OnItemClickListener {
	final SetingDefaultMediaPlayerActivity activity;

	MediaPlayerItemClickListener(SetingDefaultMediaPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position is used directly as the adapter index for both selection and lookup.
		activity.adapter.setSelectedIndex(position);
		SetingDefaultMediaPlayerActivity.MediaPlayerInfo mediaPlayerInfo = (SetingDefaultMediaPlayerActivity.MediaPlayerInfo) activity.adapter.getItem(position);
		activity.applyPlayerChoice(mediaPlayerInfo);
	}
}
