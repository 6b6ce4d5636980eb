/*
 * Moves, scales and spins an ImageView on each animation frame between its start point and the
 * activity's batchOffsetX and batchOffsetY.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import android.animation.ValueAnimator;
import android.widget.ImageView;

class FlyAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SniffResultActivity activity;
    final ImageView view;
    final int startX;
    final int startY;

    FlyAnimationUpdateListener(final SniffResultActivity sniffResultActivity, final ImageView imageView, final int startX, final int startY) {
        this.activity = sniffResultActivity;
        this.view = imageView;
        this.startX = startX;
        this.startY = startY;
    }

    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        this.view.setScaleX(floatValue * 1.6f);
        this.view.setScaleY(floatValue * 1.6f);
        this.view.setRotation(360.0f * (1.0f - floatValue));
        // With value v, x = startX + (batchOffsetX - startX)(1 - v), so v = 1 sits at startX and v
        // = 0 at batchOffsetX; startX 100, target 500, v 0.5 gives 300. Scale is 1.6v and rotation
        // 360(1 - v). Y uses the same blend toward batchOffsetY.
        this.view.setX(this.startX + ((this.activity.batchOffsetX - this.startX) * (1.0f - floatValue)));
        this.view.setY(this.startY - (((float) (this.startY - this.activity.batchOffsetY)) * (1.0f - floatValue)));
    }
}
