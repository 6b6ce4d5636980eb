/*
 * Hides the owning activity's bottom bar once an animation finishes.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.animation.Animator;
import android.view.View;

class AnimEndHideListener implements Animator.AnimatorListener {
    final RemoteDownloadActivity activity;

    AnimEndHideListener(RemoteDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {}

    @Override
    public void onAnimationEnd(Animator animation) {
        // GONE also removes the bar from layout, so the space it took is freed for the content
        // above.
        activity.bottomBar.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {}

    @Override
    public void onAnimationRepeat(Animator animation) {}
}
