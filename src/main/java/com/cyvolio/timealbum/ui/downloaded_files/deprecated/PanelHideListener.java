/*
 * Animator listener that sets the fragment's panel view to GONE when the animation ends, so the
 * panel stays visible while animating and leaves the layout afterwards; the other callbacks do
 * nothing.
 */
package com.cyvolio.timealbum.ui.downloaded_files.deprecated;

import android.animation.Animator;
import android.view.View;

class PanelHideListener implements Animator.AnimatorListener {
    final OtherFragment fragment;

    PanelHideListener(OtherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.panelView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

}
