/*
 * Post-processing step for the image loader that passes each decoded bitmap through
 * BitmapUtil.fastblur before it is displayed.
 */
package com.cyvolio.timealbum.ui.timeline;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

final class BlurProcessor implements BitmapProcessor {
	@Override
	public Bitmap process(Bitmap bitmap) {
		return com.cyvolio.library.utils.BitmapUtil.fastblur(bitmap, 30);
	}
}
