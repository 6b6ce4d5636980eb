/*
 * Copies each animated integer into the fragment's shared contentParams as the bottom margin and
 * reapplies them, so the content layout moves frame by frame.
 */
package com.cyvolio.timealbum.ui.timeline;

import android.animation.ValueAnimator;

class BottomMarginAnimator implements ValueAnimator.AnimatorUpdateListener {

    final TimelineFragment fragment;

    BottomMarginAnimator(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The animator must produce Integer values, for example from ValueAnimator.ofInt; float
        // values would fail this cast.
        fragment.contentParams.bottomMargin = (Integer) animator.getAnimatedValue();
        fragment.contentLayout.setLayoutParams(fragment.contentParams);
    }
}
