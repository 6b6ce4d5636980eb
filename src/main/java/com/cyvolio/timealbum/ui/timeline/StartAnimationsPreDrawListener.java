package com.cyvolio.timealbum.ui.timeline;

import android.view.ViewTreeObserver;

/**
 * Starts the circles turning when the searching view is first drawn, then stops listening.
 */
class StartAnimationsPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final SearchingView view;

    StartAnimationsPreDrawListener(SearchingView view) {
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        view.startAnimations();
        return true;
    }
}
