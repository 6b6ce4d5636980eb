/*
 * Progress callback the pager adapter passes to DiskImageLoader for type 1 and video thumbnail
 * loads; onProgressUpdate leaves every view unchanged.
 */
package com.cyvolio.timealbum.ui.imageviewer;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

class ProgressListener implements ImageLoadingProgressListener {

    final ImagePagerAdapter adapter;

    ProgressListener(ImagePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {

    }
}
