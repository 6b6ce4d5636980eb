/*
 * Tapping anywhere on a page's PhotoView toggles the activity's operation bar; the adapter's
 * context is cast to ImageViewerActivity, so it must be one.
 */
package com.cyvolio.timealbum.ui.imageviewer;

import android.view.View;

import com.cyvolio.timealbum.ui.imageviewer.photoview.PhotoViewCallbacks;

class PhotoTapToggleListener implements PhotoViewCallbacks.OnViewTapListener {

    final ImagePagerAdapter adapter;

    PhotoTapToggleListener(ImagePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        ((ImageViewerActivity) adapter.context).toggleOperationBar();
    }
}
