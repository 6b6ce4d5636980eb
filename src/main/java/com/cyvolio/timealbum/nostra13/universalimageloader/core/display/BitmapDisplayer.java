package com.cyvolio.timealbum.nostra13.universalimageloader.core.display;

import android.graphics.Bitmap;

import com.cyvolio.timealbum.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.cyvolio.timealbum.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Displays {@link Bitmap} in {@link ImageAware} <br />
 * 获得{@link ImageAware}的可见
 * 
 * @see DisplayImageOptions.Builder#displayer(BitmapDisplayer)
 */
public interface BitmapDisplayer {
	/**
	 * Displays bitmap in {@link ImageAware}. Must call
	 * {@link ImageAware#setImageDrawable(Drawable)
	 * ImageAware.setImageDrawable(Drawable)} to display bitmap in
	 * {@link ImageAware}.<br />
	 * Each {@link ImageAware} displays bitmap in its own Thread (the one on
	 * which it was asked to display). If you don't want to unblock UI thread
	 * then do not call display methods on Handler from your
	 * {@link BitmapDisplayer} implementation. Otherwise it's safe to use
	 * {@link ImageAware} for animating purposes. <br />
	 * {@link ImageAware}的显示，注意UI线程
	 * 
	 * @param bitmap
	 *            original Bitmap to display in ImageView
	 * @param imageAware
	 *            Image to which Bitmap should be set
	 * @param loadedFrom
	 *            Listener to be notified about loaded image
	 */
	void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom);
}
