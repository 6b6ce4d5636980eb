/*
 * Listener for the panel-show animation: at start the result layout is shifted down by its own
 * height and panelShowing is set; at the end the web mask appears and the flag clears.
 */
package com.cyvolio.sniffer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class PanelShowAnimatorListener extends AnimatorListenerAdapter {
    final SniffResultFragment owner;

    PanelShowAnimatorListener(SniffResultFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.webMask.setVisibility(View.VISIBLE);
        owner.panelShowing = false;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Offsetting by the full height starts the layout just below its resting place, e.g. a
        // 400-pixel panel begins 400 pixels down.
        owner.resultLayout.setTranslationY(owner.resultLayout.getHeight());
        owner.panelShowing = true;
    }
}
