/*
 * Runs when the step before it ends and zooms the photo view back to the thumbnail's position and
 * size. It uses the start translation and scale that EnterPreDrawListener stored. Translation and
 * scale animate together over 250 ms with the shared accelerate interpolator. The background
 * drawable fades to alpha 0 in parallel, and the photo view also fades out when the flag is set.
 * ZoomOutEndListener then hides the view and runs the end action.
 */
package com.cyvolio.timealbum.ui.imageviewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

class ZoomOutAnimListener extends AnimatorListenerAdapter {
    final ImageViewerActivity activity;
    final Runnable endAction;
    /**
     * When true, the photo view fades to transparent while it shrinks, instead of keeping full
     * opacity.
     */
    final boolean animateOriginal;

    ZoomOutAnimListener(ImageViewerActivity viewerActivity, Runnable action, boolean fadeOut) {
        this.activity = viewerActivity;
        this.endAction = action;
        this.animateOriginal = fadeOut;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(this.activity.photoView, "translationX", new float[]{this.activity.startTranslationX});
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(this.activity.photoView, "translationY", new float[]{this.activity.startTranslationY});
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this.activity.photoView, "scaleX", new float[]{this.activity.startScaleX});
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this.activity.photoView, "scaleY", new float[]{this.activity.startScaleY});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{translationXAnimator, translationYAnimator, scaleXAnimator, scaleYAnimator});
        animatorSet.setDuration(250L);
        animatorSet.addListener(new ZoomOutEndListener(this));
        animatorSet.setInterpolator(ImageViewerActivity.accelerateInterpolator);
        animatorSet.start();
        if(this.animateOriginal) {
            // A ViewPropertyAnimator starts on its own at the next frame without an explicit
            // start(), so this fade runs alongside the zoom.
            this.activity.photoView.animate().alpha(0.0F).setDuration(250);
        }

        // Drawable alpha runs from 0 to 255, so 0 makes the background fully transparent over the
        // same 250 ms.
        ObjectAnimator backgroundAnimator = ObjectAnimator.ofInt(this.activity.backgroundDrawable, "alpha", new int[]{0});
        backgroundAnimator.setDuration(250L);
        backgroundAnimator.start();
    }
}
