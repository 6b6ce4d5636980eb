/*
 * When the search field has focus and a touch lands outside the title bar, focus moves to a
 * placeholder view and the keyboard is hidden. Returns false so the touched view still handles the
 * event.
 */
package com.cyvolio.sniffer;

import android.view.MotionEvent;
import android.view.View;

import com.cyvolio.sniffer.util.ViewUtils;

class SearchTouchListener implements View.OnTouchListener {

    final SniffResultFragment2 fragment;

    SearchTouchListener(SniffResultFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (fragment.searchEdit.hasFocus()
                && !ViewUtils.isRangeOfView(fragment.titleBar, event)) {
            fragment.focusView.requestFocus();
            fragment.hideKeyboard();
        }

        return false;
    }
}
