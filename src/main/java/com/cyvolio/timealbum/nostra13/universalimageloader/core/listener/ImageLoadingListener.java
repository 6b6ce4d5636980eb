package com.cyvolio.timealbum.nostra13.universalimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.cyvolio.timealbum.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Listener for image loading process
 * 
 * <p>
 * 通过ImageLoader加载图片的生命周期方法
 * </p>
 * 
 * @see com.cyvolio.timealbum.nostra13.universalimageloader.core.ImageLoader
 * @see com.cyvolio.timealbum.nostra13.universalimageloader.core.assist.ImageSize
 */
public interface ImageLoadingListener {
    /**
     * <p>
     * 监听开始加载图片，即准备阶段 Is called when image loading task was started
     * </p>
     *
     * @param imageUri
     *            Image URI
     * @param view
     *            View for image. Can be null
     *            视图
     */
    void onLoadingStarted(String imageUri, View view);

    /**
     * <p>
     * The requested ({@link com.cyvolio.timealbum.nostra13.universalimageloader.core.assist.ImageSize image size})
     * </p>
     * <p>
     * 比如：fail图片
     * </p>
     * Is called when an error was occurred during image loading and
     * 监听当加载失败后产生了错误 If you set {@link
     * DisplayImageOptions.Builder#resetViewBeforeLoading(boolean)} to {@code
     * true} then corresponding {@link View view} will be reset. Is called even
     * when the image can't be loaded because the target
     * {@link com.cyvolio.timealbum.nostra13.universalimageloader.core.imageaware.ImageAware
     * image aware view} was collected by the GC.
     *
     *
     * @param imageUri
     *            Image URI
     *            图片网络地址
     * @param view
     *            View for image. Can be null
     *            图片所在的view
     * @param failReason
     *            {@link com.cyvolio.timealbum.nostra13.universalimageloader.core.assist.FailReason
     *            Failure reason} with error description
     *            失败理由
     */
    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    /**
     * Is called when image is loaded successfully (and displayed in View if
     * that's needed). 监听图片加载成功，（显示在View中） This method won't be called if some error was occurred
     * in process of image loading (
     * {@link ImageLoadingListener#onLoadingFailed(String, View,
     * FailReason)} will be called instead).
     *
     * @param imageUri
     *            Image URI
     *            网络地址
     * @param view
     *            View for image. Can be null
     *            可见的view
     * @param loadedImage
     *            Bitmap which was bound to View
     *            bitmap
     */
    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    /**
     * <p>
     * 加载被取消,比如GridView滚动的时，图片加载任务丢失
     * </p>
     * Is called when an image loading task was cancelled.<br />
     * Can be called if: Chosen
     * {@link com.cyvolio.timealbum.nostra13.universalimageloader.core.display.BitmapDisplayer}
     * does not display image; Target image view was collected by garbage
     * collector before task completes and so on.<br />
     * <b>NOTE:</b> It won't be called only if the task was cancelled (
     * {@link ImageLoader#cancelDisplayTask(android.widget.ImageView)} or
     * {@link ImageLoader#cancelDisplayTask(com.cyvolio.timealbum.nostra13.universalimageloader.core.imageaware.ImageAware)}
     * methods) <i>after</i> it was successfully processed by
     * {@link com.cyvolio.timealbum.nostra13.universalimageloader.core.display.BitmapDisplayer}
     * 
     * @param imageUri
     *            Image URI
     * @param view
     *            View for image. Can be null
     */
    void onLoadingCancelled(String imageUri, View view);
}
