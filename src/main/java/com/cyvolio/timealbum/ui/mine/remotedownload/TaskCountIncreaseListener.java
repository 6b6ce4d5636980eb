/*
 * Raises taskCount by one, capped at the fragment's maxTaskCount (3, or 5 as set in onAttach),
 * then refreshes the shown count; for example, at 5 with a max of 5 it stays 5.
 */
package com.cyvolio.timealbum.ui.mine.remotedownload;

import android.view.View;

class TaskCountIncreaseListener implements View.OnClickListener {
    final SetRemoteDownloadFragment fragment;

    TaskCountIncreaseListener(SetRemoteDownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.taskCount++;
        if (fragment.taskCount >= fragment.maxTaskCount) {
            fragment.taskCount = fragment.maxTaskCount;
        }
        fragment.refreshTaskCount();
    }
}
