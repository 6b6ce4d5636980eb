package com.cyvolio.timealbum.cloud.disk.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.c.b_2;
import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.f.a_2;
import com.cyvolio.timealbum.R;

public class DiskImageLoader {
    /**
     * The video and image option sets differ only in their placeholder drawable.
     */
    public static c_2 viedoDefaultOptions = new c_2.a_2()
            .b(R.drawable.query_dir_video_default)
            .c(R.drawable.query_dir_video_default)
            .d(R.drawable.query_dir_video_default)
            .b(true)
            .d(true)
            .a(Bitmap.Config.RGB_565)
            .a(true)
            .a(new b_2(800, true, true, false))
            .d();

    public static c_2 imageDefaultOptions = new c_2.a_2()
            .b(R.drawable.query_dir_pic_default)
            .c(R.drawable.query_dir_pic_default)
            .d(R.drawable.query_dir_pic_default)
            .b(true)
            .d(true)
            .a(Bitmap.Config.RGB_565)
            .a(true)
            .a(new b_2(800, true, true, false))
            .d();

    private DiskImageLoader() {
    }

    public static void showImageWithResId(int resId, ImageView imageView) {
        // Setting this tag means any load still pending for this view no longer matches, so it
        // cannot overwrite the drawable.
        String drawableDir = "drawable://" + resId;
        imageView.setTag(drawableDir);
        imageView.setImageResource(resId);
    }

    public static void showImageWithUrl(final String url, final ImageView imageView, int type) {
        // The tag binds the view to this url. Callbacks for an older url on a reused view are
        // ignored. A type other than 0 or 1 sets only the tag.
        imageView.setTag(url);
        if (type == 0) {
            ImageLoader.a().a(url, imageDefaultOptions, new DiskImageLoadingListener(imageView, R.drawable.query_dir_pic_default));
        } else if (type == 1) {
            ImageLoader.a().a(url, viedoDefaultOptions, new DiskImageLoadingListener(imageView, R.drawable.query_dir_video_default));
        }
    }

    /**
     * 网盘模块图片加载流程监听类
     */
    private static class DiskImageLoadingListener implements a_2 {

        private int defaultIconId;

        private ImageView imageView;

        public DiskImageLoadingListener(ImageView iv, int defaultIconId) {
            this.imageView = iv;
            this.defaultIconId = defaultIconId;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            // Start, failure and cancel all show the default icon. Only completion shows the
            // bitmap.
            displayImage(imageUri);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    com.nostra13.universalimageloader.core.a.b_2 failReason) {
            displayImage(imageUri);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Skipped if the view has since been given another url or a drawable.
            if (imageUri != null && imageUri.equals(imageView.getTag())) {
                imageView.setImageBitmap(loadedImage);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            displayImage(imageUri);
        }

        public void displayImage(String imageUri) {
            if (imageUri != null && imageUri.equals(imageView.getTag())) {
                imageView.setImageResource(defaultIconId);
            }
        }

    }
}
