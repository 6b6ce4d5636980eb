/*
 * Touch handler that acts only on a finger-down while no sniff is running. It then hides the web
 * mask and the sniff results.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff.newImpl;

import android.view.MotionEvent;
import android.view.View;

class DismissOnTouchListener implements View.OnTouchListener {

    final SniffActivity activity;

    DismissOnTouchListener(SniffActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!activity.sniffing) {
                activity.webMask.setVisibility(View.GONE);
                activity.hideSniffResults();
            }
        }
        // Returning true consumes every touch event, even while sniffing, so no other listener on
        // this view receives it.
        return true;
    }
}
