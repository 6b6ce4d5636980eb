/*
 * Self-rescheduling poller for the completed-task list. Each run sends a quiet task-list query and
 * posts itself again on the fragment's handler.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

class CompletedTaskListRefreshRunnable implements Runnable {
    final RemoteDownloadCompletedTaskListFragment fragment;

    CompletedTaskListRefreshRunnable(RemoteDownloadCompletedTaskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The run reposts itself every time, so polling continues until the runnable is removed
        // from the handler.
        fragment.requestCookie = RemoteDownloadManger.getInstance()
                .queryTaskListQuietly("RemoteDownloadCompletedTaskListFragment_period");

        // 每5秒刷新一次
        fragment.handler.postDelayed(this, 5000L);
    }
}
