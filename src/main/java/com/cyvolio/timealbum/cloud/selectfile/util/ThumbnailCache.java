/*
 * Shows video thumbnails in ImageViews, reusing bitmaps from a process-wide in-memory LRU cache
 * keyed by path and building missing ones on an AsyncTask. loadThumbnail tags the view with the
 * path, shows a placeholder and starts ThumbnailTask. The task creates and stores the bitmap in
 * the background, then applies it on the UI thread only if the view's tag still matches.
 */
package com.cyvolio.timealbum.cloud.selectfile.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.cyvolio.timealbum.R;

public class ThumbnailCache {

    private LruCache<String,Bitmap> cache;

    private static ThumbnailCache instance;

    public static ThumbnailCache getInstance() {
        if (instance == null) {
            instance = new ThumbnailCache();
        }

        return instance;
    }

    @SuppressLint("NewApi")
    private ThumbnailCache() {
        // The budget is an eighth of the heap limit in bytes, because BitmapLruCache weighs
        // entries by byte count. A 256 MB heap gives a 32 MB cache.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        final int cacheSize = maxMemory / 8;
        cache = new BitmapLruCache(this, cacheSize);
    }

    /**
     * Keeps the first bitmap stored for a key, so concurrent tasks for one path do not replace
     * each other. Nulls are skipped because LruCache rejects null keys and values.
     */
    public void putBitmap(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            if (getBitmap(key) == null) {
                cache.put(key, bitmap);
            }
        }
    }

    public Bitmap getBitmap(String key) {
        return cache.get(key);
    }

    public void loadThumbnail(String path, ImageView imageView) {
        loadThumbnail(path, imageView, R.drawable.video_default);
    }

    public void loadThumbnail(String path, ImageView imageView, int defaultResId) {
        if (path != null && imageView != null) {
            // The tag lets showBitmap tell whether a recycled view has since been bound to another
            // path.
            imageView.setTag(path);

            if (getBitmap(path) == null) {
                imageView.setImageResource(defaultResId);

                // 在后台线程执行绘制缩略图的操作
                ThumbnailTask task = new ThumbnailTask(imageView, path, defaultResId);
                task.execute(new String[]{path});
            } else {
                imageView.setImageBitmap(getBitmap(path));
            }
        }
    }

    class ThumbnailTask extends AsyncTask {

        private ImageView view;
        private String path;
        private int placeholderRes;

        public ThumbnailTask(ImageView view, String path, int placeholderRes) {
            this.view = view;
            this.path = path;
            this.placeholderRes = placeholderRes;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            String[] paths = (String[]) objects;
            return createThumbnail(paths);
        }

        @Override
        protected void onPostExecute(Object o) {
            Bitmap bitmap = (Bitmap) o;
            showBitmap(bitmap);
        }

        protected Bitmap createThumbnail(String... paths) {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);

            // putBitmap skips a null bitmap, so a thumbnail that failed is tried again on the next
            // load.
            if (getBitmap(paths[0]) == null) {
                putBitmap(path, bitmap);
            }

            return bitmap;
        }

        protected void showBitmap(Bitmap bitmap) {
            // A result for a view that now carries another path's tag is dropped here, but it
            // stays in the cache.
            if (view.getTag() != null && view.getTag().equals(path)) {
                // 检测是否有错位显示
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else {
                    view.setImageResource(placeholderRes);
                }
            }
        }

    }

}
