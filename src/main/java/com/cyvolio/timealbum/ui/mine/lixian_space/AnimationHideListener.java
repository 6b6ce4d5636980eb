/*
 * Animator listener that only reacts to the end of an animation, removing the fragment's mask view
 * from layout; start, cancel and repeat are ignored.
 */
package com.cyvolio.timealbum.ui.mine.lixian_space;

import android.animation.Animator;
import android.view.View;

class AnimationHideListener implements Animator.AnimatorListener {
    final LiXianSpaceFragment fragment;

    AnimationHideListener(LiXianSpaceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Animator also reports the end after a cancel, so the mask is hidden either way.
        fragment.maskView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
