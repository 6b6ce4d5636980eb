/*
 * A posted runnable that scrolls the activity's path bar all the way right, so the end of the path
 * is visible.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.view.View;

class DownloadDirScrollRunnable implements Runnable {
    final MineDownloadDirActivity activity;

    DownloadDirScrollRunnable(MineDownloadDirActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.pathScrollView.fullScroll(View.FOCUS_RIGHT);
    }
}
