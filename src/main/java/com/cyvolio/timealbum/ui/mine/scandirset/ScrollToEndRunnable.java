/*
 * Runnable that scrolls the activity's scrollView fully to the right, bringing its end into view.
 */
package com.cyvolio.timealbum.ui.mine.scandirset;

import android.view.View;

class ScrollToEndRunnable implements Runnable {
    final ScanDirSelectActivity activity;

    ScrollToEndRunnable(ScanDirSelectActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.scrollView.fullScroll(View.FOCUS_RIGHT);
    }
}
