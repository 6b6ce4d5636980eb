package com.cyvolio.timealbum.nostra13.universalimageloader.core.process;

import android.graphics.Bitmap;

/**
 * Intended for image pre-processing and post-processing. Processing occurs on
 * background thread.
 * 
 * @see ImageLoaderConfiguration.Builder#diskCacheExtraOptions(int, int,
 *      BitmapProcessor)
 * @see DisplayImageOptions.Builder#preProcessor(BitmapProcessor)
 * @see DisplayImageOptions.Builder#postProcessor(BitmapProcessor)
 * @see ImageLoader#loadImage(String, DisplayImageOptions,
 *      ImageLoadingListener)
 * @see ImageLoader#loadImage(String, ImageSize, DisplayImageOptions,
 *      ImageLoadingListener)
 * @see ImageLoader#displayImage(String, ImageAware, DisplayImageOptions)
 */
public interface BitmapProcessor {
	/**
	 * <p>
	 * 对传入的图片进行处理，返回处理后的图片 </p>
	 */
    public Bitmap process(Bitmap bitmap);
}
