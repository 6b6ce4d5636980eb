/*
 * Lowers the fragment's taskCount by one, never below 1, then refreshes the shown count; for
 * example, 1 becomes 0 and is clamped back to 1.
 */
package com.cyvolio.timealbum.ui.mine.remotedownload;

import android.view.View;

class TaskCountDecreaseListener implements View.OnClickListener {
    final SetRemoteDownloadFragment fragment;

    TaskCountDecreaseListener(SetRemoteDownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.taskCount--;
        if (fragment.taskCount <= 1) {
            fragment.taskCount = 1;
        }
        fragment.refreshTaskCount();
    }
}
