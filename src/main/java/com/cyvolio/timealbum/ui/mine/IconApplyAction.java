/*
 * Stores the loaded drawable on its MediaPlayerInfo item, then calls notifyDataSetChanged so the
 * player list redraws with the icon.
 */
package com.cyvolio.timealbum.ui.mine;

import android.graphics.drawable.Drawable;

import rx.functions.Action1;

/**
 * RxJava Action类，设置图标后刷新列表
 */
class IconApplyAction implements Action1 {
	final SetingDefaultMediaPlayerActivity.MediaPlayerAdapter adapter;
	final SetingDefaultMediaPlayerActivity.MediaPlayerInfo item;

	IconApplyAction(SetingDefaultMediaPlayerActivity.MediaPlayerAdapter adapter, SetingDefaultMediaPlayerActivity.MediaPlayerInfo item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void call(Object drawable) {
		// The raw Action1 hands over an Object, so the value must be a Drawable or the cast throws
		// ClassCastException.
		applyIcon((Drawable) drawable);
	}

	public void applyIcon(Drawable drawable) {
		this.item.icon = drawable;
		adapter.notifyDataSetChanged();
	}
}
