/*
 * Per-frame animation update that moves, scales and spins an image between a start point and the
 * activity's icon offset as the animated value changes.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff.newImpl;

import android.animation.ValueAnimator;
import android.widget.ImageView;

class FlyAnimationListener implements ValueAnimator.AnimatorUpdateListener{

    final SniffActivity activity;
    final ImageView flyView;
    final int startX;
    final int startY;

    FlyAnimationListener(SniffActivity activity, ImageView flyView, int startX, int startY) {
        this.activity = activity;
        this.flyView = flyView;
        this.startX = startX;
        this.startY = startY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // At a value of 1 the view sits at (startX, startY) with scale 1.6 and no rotation. At 0
        // it reaches (iconOffsetX, iconOffsetY) at scale 0 after a full turn. For example, startX
        // 100, iconOffsetX 300 and value 0.5 give x = 100 + 200 × 0.5 = 200.
        float value = (Float) animation.getAnimatedValue();
        flyView.setScaleX(1.6f * value);
        flyView.setScaleY(1.6f * value);
        flyView.setRotation(360 * (1 - value));
        flyView.setX(startX + (activity.iconOffsetX - startX) * (1 - value));
        flyView.setY(startY - (startY - activity.iconOffsetY) * (1 - value));
    }
}
