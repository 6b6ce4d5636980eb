/*
 * Image-loading callback that stores each finished bitmap on its timeline Item as a soft
 * reference, so the adapter can redraw that header later without loading it again.
 */
package com.cyvolio.timealbum.ui.timeline;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class BitmapLoadListener extends SimpleImageLoadingListener {

	final TimelineAdapter adapter;
	final TimelineAdapter.Item item;

	BitmapLoadListener(TimelineAdapter adapter, TimelineAdapter.Item item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		item.setBitmap(loadedImage);
	}

}
