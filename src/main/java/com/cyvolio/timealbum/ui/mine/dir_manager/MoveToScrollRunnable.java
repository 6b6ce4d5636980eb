/*
 * A posted runnable that scrolls the activity's path bar fully right, so the deepest path segment
 * is shown.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.view.View;

class MoveToScrollRunnable implements Runnable {
    final FileMoveToActivity activity;

    MoveToScrollRunnable(FileMoveToActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.pathScrollView.fullScroll(View.FOCUS_RIGHT);
    }
}
