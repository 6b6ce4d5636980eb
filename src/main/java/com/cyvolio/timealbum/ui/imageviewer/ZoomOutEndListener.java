/*
 * Ends the exit zoom: it hides the photo view, then posts the end action through that view so it
 * runs after the current animation callback returns.
 */
package com.cyvolio.timealbum.ui.imageviewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ZoomOutEndListener extends AnimatorListenerAdapter {
    final ZoomOutAnimListener zoomOut;

    ZoomOutEndListener(ZoomOutAnimListener listener) {
        this.zoomOut = listener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        zoomOut.activity.photoView.setVisibility(View.GONE);
        // Posting rather than calling directly lets the hide take effect before the action, such
        // as finishing the activity, runs.
        zoomOut.activity.photoView.post(zoomOut.endAction);

    }


}
