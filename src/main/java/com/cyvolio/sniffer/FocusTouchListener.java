/*
 * Consumes every touch on its view, since it always returns true; on the first finger-down it
 * closes the fragment's result panel and hides the keyboard, and later move and up events are
 * swallowed with no action.
 */
package com.cyvolio.sniffer;

import android.view.MotionEvent;
import android.view.View;

class FocusTouchListener implements View.OnTouchListener {

    final SniffResultFragment2 fragment;

    FocusTouchListener(SniffResultFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            fragment.hideResultPanel();
            fragment.hideKeyboard();
        }

        return true;
    }
}
