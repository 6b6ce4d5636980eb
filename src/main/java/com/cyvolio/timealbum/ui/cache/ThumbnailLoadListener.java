/*
 * Image-loader callback that records on one TaskInfo whether its thumbnail could be loaded: a
 * failure sets the flag false, a completed load sets it true, and a start or a cancellation leaves
 * it as it was.
 */
package com.cyvolio.timealbum.ui.cache;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cyvolio.timealbum.download.newimpl.TaskInfo;

class ThumbnailLoadListener implements ImageLoadingListener {
    final ImageCacheAdapter imageAdapter;
    final TaskInfo taskInfo;

    /**
     * Each listener is bound to a single task, so each load reports only to the task it was
     * created for.
     */
    ThumbnailLoadListener(ImageCacheAdapter adapter, TaskInfo info) {
        imageAdapter = adapter;
        taskInfo = info;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        taskInfo.setHasThumbnail(false);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        taskInfo.setHasThumbnail(true);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

}
