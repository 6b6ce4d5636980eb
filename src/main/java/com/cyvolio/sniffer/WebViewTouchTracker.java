/*
 * Marks the fragment's navigation trigger as a web-view touch on any touch event, so the next
 * navigation is attributed to it. Returns false so the web view still receives the touch.
 */
package com.cyvolio.sniffer;

import android.view.MotionEvent;
import android.view.View;

class WebViewTouchTracker implements View.OnTouchListener {

    final SniffResultFragment2 fragment;

    WebViewTouchTracker(SniffResultFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (fragment.clickSource != SniffResultFragment2.NavigationTrigger.TOUCH_WEBVIEW) {
            fragment.clickSource = SniffResultFragment2.NavigationTrigger.TOUCH_WEBVIEW;
        }
        return false;
    }
}
