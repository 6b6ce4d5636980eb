/*
 * Listener for a result-panel animation on SniffResultFragment: keepSearching is true while it
 * runs, and at the end the layout offset goes back to zero, results are reset and the flag is
 * cleared.
 */
package com.cyvolio.sniffer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class PanelAnimatorListener extends AnimatorListenerAdapter {
    final SniffResultFragment owner;

    PanelAnimatorListener(SniffResultFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.resultLayout.setTranslationY(0.0F);
        owner.resetResults();
        owner.keepSearching = false;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        owner.keepSearching = true;
    }
}
