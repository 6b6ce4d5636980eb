/*
 * Records for each download task whether its thumbnail could be loaded by Universal Image Loader.
 * A completed load sets the task's thumbnail flag true and a failed load sets it false.
 */
package com.cyvolio.timealbum.ui.cache;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cyvolio.timealbum.download.newimpl.TaskInfo;

class OtherFileThumbnailLoadListener implements ImageLoadingListener {
    final OtherFileCacheAdapter adapter;
    final TaskInfo taskInfo;

    OtherFileThumbnailLoadListener(OtherFileCacheAdapter adapter, TaskInfo taskInfo) {
        this.adapter = adapter;
        this.taskInfo = taskInfo;
    }

    /**
     * Cancelled and started events leave the flag untouched, so a cancelled load keeps whatever
     * value the task already held.
     */
    @Override
    public void onLoadingCancelled(String imageUri, View view) {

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
}
