/*
 * Spinner control for pager loads that need no follow-up step, namely video thumbnails and local
 * files. When a load starts it shows the RotateImageView unless it is already visible, and it
 * hides the spinner when the load completes or fails.
 */
package com.cyvolio.timealbum.ui.imageviewer;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cyvolio.timealbum.ui.view.RotateImageView;

class PageLoadingListener extends SimpleImageLoadingListener {

    final ImagePagerAdapter adapter;
    final RotateImageView indicator;

    PageLoadingListener(ImagePagerAdapter adapter, RotateImageView indicator) {
        this.adapter = adapter;
        this.indicator = indicator;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        if(indicator.getVisibility() != View.VISIBLE) {
            indicator.show();
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        indicator.hide();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        indicator.hide();
    }

}
