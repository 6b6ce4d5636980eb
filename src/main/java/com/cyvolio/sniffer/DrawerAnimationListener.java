/*
 * Keeps SniffResultFragment2's animating flag in step with an animator: at start the result layout
 * is pushed down by its full height and the flag is set; at end the web-view mask is shown and the
 * flag is cleared.
 */
package com.cyvolio.sniffer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class DrawerAnimationListener extends AnimatorListenerAdapter {

    final SniffResultFragment2 fragment;

    DrawerAnimationListener(SniffResultFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.webViewMask.setVisibility(View.VISIBLE);
        fragment.animating = false;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        fragment.resultLayout.setTranslationY(fragment.resultLayout.getHeight());
        fragment.animating = true;
    }
}
