package com.cyvolio.timealbum.ui.imageviewer.photoview;

import android.view.View;

/**
 * Taps on a PhotoView: on the picture itself, with the point as a fraction of the picture, or
 * anywhere on the view, in view pixels.
 */
public interface PhotoViewCallbacks {

	interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}
}
