/*
 * Task-list query run on a schedule that skips itself while a task operation is in progress; it
 * never reposts itself.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

class TaskListRefreshRunnable implements Runnable {
    final RemoteDownloadTaskListFragment listFragment;

    TaskListRefreshRunnable(RemoteDownloadTaskListFragment fragment) {
        listFragment = fragment;
    }

    @Override
    public void run() {
        if (!listFragment.isTaskOperating) {
            // This writes the same pendingCookie as pull-to-refresh, so the latest query's cookie
            // wins.
            listFragment.pendingCookie = RemoteDownloadManger.getInstance()
                    .queryTaskList("RemoteDownloadTaskListFragment_period");
        }
    }
}
