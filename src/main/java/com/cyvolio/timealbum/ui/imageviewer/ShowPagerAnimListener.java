/*
 * Runs when the enter animation ends and hands the screen over to the pager. The operation bar
 * slides and fades in over 250 ms and the toolbar is shown. The page-change listener is registered
 * only now, so page changes during the entry are not handled. The zoom image is hidden because the
 * pager now shows it.
 */
package com.cyvolio.timealbum.ui.imageviewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShowPagerAnimListener extends AnimatorListenerAdapter {
    final ImageViewerActivity activity;

    ShowPagerAnimListener(ImageViewerActivity viewerActivity) {
        this.activity = viewerActivity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.operationLayout.animate().setDuration(250).translationY(0.0F).alpha(1.0F).setInterpolator(ImageViewerActivity.decelerateInterpolator).start();
        activity.showToolBar();
        activity.viewPager.setOnPageChangeListener(activity);
        activity.photoView.setVisibility(View.GONE);
    }
}
