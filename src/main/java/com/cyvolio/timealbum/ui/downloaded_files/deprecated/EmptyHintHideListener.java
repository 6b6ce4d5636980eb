/*
 * Animator listener that sets the activity's edit bar to GONE when the animation ends, so the bar
 * stays on screen while it animates and takes no layout space afterwards; the other callbacks do
 * nothing.
 */
package com.cyvolio.timealbum.ui.downloaded_files.deprecated;

import android.animation.Animator;
import android.view.View;

class EmptyHintHideListener implements Animator.AnimatorListener {
    final CompletedDownloadActivity activity;

    EmptyHintHideListener(CompletedDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.editBar.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

}
