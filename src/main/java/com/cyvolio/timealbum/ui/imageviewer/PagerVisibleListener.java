/*
 * Makes the view pager visible when the animation it listens to ends, so the pager appears only
 * once that animation is done.
 */
package com.cyvolio.timealbum.ui.imageviewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class PagerVisibleListener extends AnimatorListenerAdapter {
    final ImageViewerActivity activity;

    PagerVisibleListener(ImageViewerActivity viewerActivity) {
        this.activity = viewerActivity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.viewPager.setVisibility(View.VISIBLE);
    }

    
}
