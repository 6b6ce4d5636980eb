/*
 * Touch handler that, on finger down, hides the fragment's result panel and the soft keyboard.
 */
package com.cyvolio.sniffer;

import android.view.MotionEvent;
import android.view.View;

class DownTouchListener implements View.OnTouchListener {
    final SniffResultFragment owner;

    DownTouchListener(SniffResultFragment fragment) {
        owner = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            owner.hideResultPanel();
            owner.hideKeyboard();
        }
        // Returning true for every action consumes the touch, so the touched view's own touch
        // handling does not run.
        return true;
    }
}
