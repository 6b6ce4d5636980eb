/*
 * Records that the latest interaction was a touch on the web view by setting the fragment's click
 * source, and returns false so the web view still handles the touch itself.
 */
package com.cyvolio.sniffer;

import android.view.MotionEvent;
import android.view.View;

class WebViewTouchListener implements View.OnTouchListener {
    final SniffResultFragment owner;

    WebViewTouchListener(SniffResultFragment fragment) {
        owner = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (owner.clickSource != SniffResultFragment.ClickSource.TOUCH_WEBVIEW) {
            owner.clickSource = SniffResultFragment.ClickSource.TOUCH_WEBVIEW;
        }
        return false;
    }
}
