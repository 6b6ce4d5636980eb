/*
 * Completes an original-image load from the tap handler. It runs the base listener's handling,
 * records the URL in the activity's downloadedOriginals, and hides the tapped button only when the
 * page still shown uses that same URL.
 */
package com.cyvolio.timealbum.ui.imageviewer;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.ui.view.RotateImageView;

class OriginalImageLoadedListener extends ImagePagerAdapter.OriginalImageListener {
    final OriginalImageClickListener outer;
    final String url;
    final View view;

    OriginalImageLoadedListener(OriginalImageClickListener clickListener, RotateImageView loadingImage, XLFileBase file, long startTime, String imageUrl, View clickedView) {
        super(loadingImage, file, startTime);
        this.outer = clickListener;
        this.url = imageUrl;
        this.view = clickedView;
    }

    @Override
    public void onLoadingComplete(String imageUri, View imageView, Bitmap bitmap) {
        super.onLoadingComplete(imageUri, imageView, bitmap);
        this.outer.activity.downloadedOriginals.add(this.url);
        // The user may have swiped to another image while the load ran, and that image's button
        // must stay visible.
        if (TextUtils.equals(outer.activity.imageFileCollection.getFileItem(outer.activity.viewPager.getCurrentItem()).getPathByType(0), this.url)) {
            // INVISIBLE rather than GONE keeps the button's space, so the rest of the layout does
            // not shift.
            this.view.setVisibility(View.INVISIBLE);
        }

    }
}
