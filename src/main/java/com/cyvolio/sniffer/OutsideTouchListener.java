/*
 * Touch handler that, while the URL input has focus and the touch lands outside the title bar,
 * moves focus to focusView and hides the keyboard.
 */
package com.cyvolio.sniffer;

import android.view.MotionEvent;
import android.view.View;

import com.cyvolio.sniffer.util.ViewUtils;

class OutsideTouchListener implements View.OnTouchListener {
    final SniffResultFragment owner;

    OutsideTouchListener(SniffResultFragment fragment) {
        owner = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (owner.inputEdit.hasFocus() && !ViewUtils.isRangeOfView(owner.titleBar, event)) {
            owner.focusView.requestFocus();
            owner.hideKeyboard();
        }
        // Returns false so the touched view still handles the event as usual.
        return false;
    }
}
