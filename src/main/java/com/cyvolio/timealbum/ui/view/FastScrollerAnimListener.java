/*
 * Animator listener that hides a fast scroller's handle, clears the scroller's stored animator set
 * and requests a redraw when an animation ends or is cancelled.
 */
package com.cyvolio.timealbum.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class FastScrollerAnimListener extends AnimatorListenerAdapter {
	final FastScroller scroller;

	FastScrollerAnimListener(FastScroller scroller) {
		this.scroller = scroller;

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		scroller.handle.setVisibility(View.GONE);
		scroller.animatorSet = null;
		scroller.invalidate();
	}

	/**
	 * Cancel runs the same three steps as a normal end, so the handle ends up gone either way.
	 */
	@Override
	public void onAnimationCancel(Animator animation) {
		super.onAnimationCancel(animation);
		scroller.handle.setVisibility(View.GONE);
		scroller.animatorSet = null;
		scroller.invalidate();
	}
}
