/*
 * Forwards touch events to a ScrollPanelGridView. A press sets its touching flag and keeps it
 * visible, each move keeps it visible and scrolls to the finger's y, and release or cancel hand
 * over to onTouchReleased.
 */
package com.cyvolio.timealbum.ui.view;

import android.view.MotionEvent;
import android.view.View;

class ScrollPanelTouchListener implements View.OnTouchListener {
    final ScrollPanelGridView gridView;

    ScrollPanelTouchListener(ScrollPanelGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        // y is relative to the touched view v, which need not be the grid itself.
        float ey = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                gridView.touching = true;
                gridView.keepVisible();
                break;
            case MotionEvent.ACTION_MOVE:
                gridView.keepVisible();
                gridView.scrollToY(ey);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                gridView.onTouchReleased();
                break;
        }
        // Consuming every action, including DOWN, is what makes the later MOVE and UP events
        // arrive here.
        return true;
    }

}
