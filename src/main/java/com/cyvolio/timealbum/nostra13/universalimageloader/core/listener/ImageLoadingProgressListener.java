package com.cyvolio.timealbum.nostra13.universalimageloader.core.listener;

import android.view.View;

/**
 * Listener of image loading progress. <br />
 * Listener needs for cases when images are downloaded from network (or other
 * remote source) and you reckon that your users want to see loading progress. <br />
 * <b>Note:</b> If you use this listener then callback
 * {@link com.cyvolio.timealbum.nostra13.universalimageloader.core.listener.ImageLoadingListener#onLoadingComplete(String, android.view.View, android.graphics.Bitmap)
 * onLoadingComplete(..)} will be called with the same params as in last call of
 * {@link #onProgressUpdate(String, android.view.View, int, int)} this method
 * (<b>if no errors are occurred</b>).
 * <p>
 * 图像加载监听器，主要用来监听图片是有网络下载，不用提前缓存，在callback中在加载开始，失败等状态通知
 * </p>
 * 
 * @see com.cyvolio.timealbum.nostra13.universalimageloader.core.ImageLoader
 */
public interface ImageLoadingProgressListener {
	/**
	 * @param imageUri
	 *            Image URI
	 * @param view
	 *            View for image. Can be null.
	 * @param current
	 *            Loaded bytes
	 * @param total
	 *            Total bytes
	 */
	void onProgressUpdate(String imageUri, View view, int current, int total);
}
