/*
 * Runs when an animation ends and detaches the activity's toolBarView from bottomLayout, so the
 * toolbar stays attached for the whole animation.
 */
package com.cyvolio.timealbum.ui.imageviewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RemoveViewAnimatorListener extends AnimatorListenerAdapter {

    final ImageViewerActivity activity;

    RemoveViewAnimatorListener(ImageViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.bottomLayout.removeView(activity.toolBarView);
    }
}
