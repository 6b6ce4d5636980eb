/*
 * One-shot refresh for the task detail screen. It queries the task list unless an operation is
 * pending or the task has already succeeded, and keeps the cookie.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

class TaskDetailRefreshRunnable implements Runnable {
    final RemoteDownloadTaskDetailFragment detailFragment;

    TaskDetailRefreshRunnable(RemoteDownloadTaskDetailFragment fragment) {
        detailFragment = fragment;
    }

    @Override
    public void run() {
        // This never reposts itself, so each run must be scheduled by its caller.
        if (!detailFragment.operationPending && detailFragment.taskInfo.getState() != RemoteDownloadManger.STATUS_SUCCESS) {
            detailFragment.requestCookie = RemoteDownloadManger.getInstance().queryTaskList("RemoteDownloadTaskDetailFragment");
        }
    }
}
