/*
 * Maps each MediaPlayerInfo to the Drawable that the adapter's resolveIcon returns for the item's
 * resolveInfo.
 */
package com.cyvolio.timealbum.ui.mine;

import android.graphics.drawable.Drawable;

import rx.functions.Func1;

/**
 * RxJava Func1类，加载播放器图标
 */
class IconLoadFunc implements Func1 {
	IconLoadFunc(SetingDefaultMediaPlayerActivity.MediaPlayerAdapter adapter) {
		this.adapter = adapter;
	}

	final SetingDefaultMediaPlayerActivity.MediaPlayerAdapter adapter;

	@Override
	public Object call(Object mediaPlayerInfo) {
		// The raw Func1 passes an Object, which must be a MediaPlayerInfo or the cast throws.
		return loadIcon((SetingDefaultMediaPlayerActivity.MediaPlayerInfo) mediaPlayerInfo);
	}

	public Drawable loadIcon(SetingDefaultMediaPlayerActivity.MediaPlayerInfo mediaPlayerInfo) {
		return this.adapter.resolveIcon(mediaPlayerInfo.resolveInfo);
	}
}
