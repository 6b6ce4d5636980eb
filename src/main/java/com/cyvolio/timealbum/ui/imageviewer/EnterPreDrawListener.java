/*
 * Works out where the enter animation starts. It waits until the full-size photo view is laid out,
 * then turns the thumbnail's screen rectangle into a translation and scale relative to that view.
 * It stores these on the activity, which both the enter animation and, later, the exit zoom read.
 */
package com.cyvolio.timealbum.ui.imageviewer;

import android.view.ViewTreeObserver;

class EnterPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ImageViewerActivity activity;
    final int startLeft;
    final int startTop;
    final int startWidth;
    final int startHeight;

    EnterPreDrawListener(ImageViewerActivity viewerActivity, int left, int top, int width, int height) {
        this.activity = viewerActivity;
        this.startLeft = left;
        this.startTop = top;
        this.startWidth = width;
        this.startHeight = height;
    }

    @Override
    public boolean onPreDraw() {
        // The listener removes itself first so the values are set and the animation starts only
        // once, not on every later frame.
        activity.photoView.getViewTreeObserver().removeOnPreDrawListener(this);
        int[] location = new int[2];
        this.activity.photoView.getLocationOnScreen(location);
        activity.startTranslationX = (float) (this.startLeft - location[0]);
        activity.startTranslationY = (float) (this.startTop - location[1]);
        // A 200-pixel-wide thumbnail over a 1000-pixel photo view gives startScaleX 0.2.
        activity.startScaleX = (float) this.startWidth / (float) this.activity.photoView.getWidth();
        activity.startScaleY = (float) this.startHeight / (float) this.activity.photoView.getHeight();
        activity.playEnterAnimation();
        // Returning true lets this frame draw as normal.
        return true;
    }
}
