/*
 * Wraps Universal Image Loader for the cloud disk screens, with shared options for picture and
 * video thumbnails. All displayImage overloads end in one call to ImageLoader. The file-based
 * overloads first turn a file and size type into a URI. showImageWithUrl instead loads without a
 * view and uses a listener that draws only if the view's tag still matches, so recycled views do
 * not show stale images.
 */
package com.cyvolio.timealbum.cloud.disk.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.cyvolio.timealbum.dev.XLFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.R;

public class DiskImageLoader {
    /**
     * Video thumbnail options. The placeholder is shown while loading, for an empty URI and on
     * failure. Images are cached in memory and on disk and decoded as RGB_565, which uses half the
     * memory of ARGB_8888. The view is cleared before loading, and images fade in over 800 ms when
     * they come from the network or disk, but not from the memory cache.
     */
    public static DisplayImageOptions viedoDefaultOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.query_dir_video_default)
            .showImageForEmptyUri(R.drawable.query_dir_video_default)
            .showImageOnFail(R.drawable.query_dir_video_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(true)
            .displayer(new FadeInBitmapDisplayer(800, true, true, false))
            .build();

    /**
     * Same settings as the video options except for the picture placeholder.
     */
    public static DisplayImageOptions imageDefaultOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.query_dir_pic_default)
            .showImageForEmptyUri(R.drawable.query_dir_pic_default)
            .showImageOnFail(R.drawable.query_dir_pic_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(true)
            .displayer(new FadeInBitmapDisplayer(800, true, true, false))
            .build();

    /**
     * Set at class start to the same object as viedoDefaultOptions; later reassigning either field
     * does not change the other.
     */
    public static DisplayImageOptions DEFAULT_POSTER = viedoDefaultOptions;

    private DiskImageLoader() {
    }

    /**
     * Shows uri in the view with the image options.
     */
    public static void displayImage(String uri, ImageView imageView) {
        // Uses the picture options and no listeners.
        displayImage(uri, imageView, imageDefaultOptions, null, null);
    }

    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        displayImage(uri, imageView, options, null, null);
    }

    public static void displayImage(String uri, ImageView imageView, ImageLoadingListener listener,
                                    ImageLoadingProgressListener progressListener) {
        displayImage(uri, imageView, imageDefaultOptions, listener, progressListener);
    }

    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
                                    ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        // Final step shared by every displayImage overload.
        ImageLoader.getInstance().displayImage(uri, imageView, options, listener, progressListener);
    }

    /**
     * Shows the picture of the given kind of a box file (0 original, 1 large, 2 small).
     */
    public static void displayImage(XLFileBase file, int type, ImageView imageView, DisplayImageOptions options,
                                    ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        displayImage(file.getPathByType(type), imageView, options, listener, progressListener);
    }

    /**
     * Shows a path on the box that holds the file.
     */
    public static void displayImage(XLFileBase file, String path, ImageView imageView, DisplayImageOptions options,
                                    ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        // A file without a device gives an empty URI, which with these options shows the empty-URI
        // placeholder.
        String uri = file.getDevice() == null ? "" : file.getDevice().transformString(path);
        displayImage(uri, imageView, options, listener, progressListener);
    }

    /**
     * Takes the xl_file XLFile type, not the dev XLFile imported at the top that the next two
     * overloads use.
     */
    public static void displayImage(com.cyvolio.timealbum.dev.xl_file.XLFile file, int imageType, ImageView imageView,
                                    DisplayImageOptions options, ImageLoadingListener listener,
                                    ImageLoadingProgressListener progressListener) {
        displayImage(file.getImageUrl(imageType), imageView, options, listener, progressListener);
    }

    public static void displayImage(XLFile file, int imageType, ImageView imageView) {
        displayImage(file.getImageUrl(imageType), imageView, imageDefaultOptions, null, null);
    }

    public static void displayImage(XLFile file, int imageType, ImageView imageView, DisplayImageOptions options) {
        displayImage(file.getImageUrl(imageType), imageView, options, null, null);
    }

    /**
     * Loads the picture into the caches without a view, so it shows at once later.
     */
    public static void loadImage(XLFileBase file, int type, DisplayImageOptions options, ImageLoadingListener listener) {
        // Has no view, so the result reaches only the caches and the listener.
        ImageLoader.getInstance().loadImage(file.getPathByType(type), options, listener);
    }

    public static void showImageWithResId(int resId, ImageView imageView) {
        String drawableDir = "drawable://" + resId;
        // Tagging the view with a drawable key means earlier URL loads no longer match it in
        // DiskImageLoadingListener, so they cannot overwrite this image.
        imageView.setTag(drawableDir);
        imageView.setImageResource(resId);
    }

    /**
     * Type 0 uses picture options and type 1 video options. Any other type only sets the tag and
     * leaves the image as it is.
     */
    public static void showImageWithUrl(final String url, final ImageView imageView, int type) {
        imageView.setTag(url);
        if (type == 0) {
            ImageLoader.getInstance().loadImage(url, imageDefaultOptions, new DiskImageLoadingListener(imageView, R.drawable.query_dir_pic_default));
        } else if (type == 1) {
            ImageLoader.getInstance().loadImage(url, viedoDefaultOptions, new DiskImageLoadingListener(imageView, R.drawable.query_dir_video_default));
        }
    }

    /**
     * 网盘模块图片加载流程监听类
     */
    private static class DiskImageLoadingListener implements ImageLoadingListener {

        /**
         * Placeholder drawn on start, failure or cancel; the view is set by hand because loadImage
         * is given no view.
         */
        private int defaultIconId;

        private ImageView imageView;

        public DiskImageLoadingListener(ImageView iv, int defaultIconId) {
            this.imageView = iv;
            this.defaultIconId = defaultIconId;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            displayImage(imageUri);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    com.nostra13.universalimageloader.core.assist.FailReason failReason) {
            displayImage(imageUri);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Guards against recycled views. If a row is reused for URL B while URL A still loads,
            // A's completion sees tag B and is ignored.
            if (imageUri != null && imageUri.equals(imageView.getTag())) {
                imageView.setImageBitmap(loadedImage);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            displayImage(imageUri);
        }

        public void displayImage(String imageUri) {
            // Same tag check as on completion, so only the view's current URL can set the
            // placeholder.
            if (imageUri != null && imageUri.equals(imageView.getTag())) {
                imageView.setImageResource(defaultIconId);
            }
        }

    }
}
