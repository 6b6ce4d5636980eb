/*
 * Rx no-argument action that calls deleteTasks(false) on the task list fragment.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import rx.functions.Action0;

class TaskListRefreshAction implements Action0 {
    final RemoteDownloadTaskListFragment listFragment;

    TaskListRefreshAction(RemoteDownloadTaskListFragment fragment) {
        listFragment = fragment;
    }

    @Override
    public void call() {
        listFragment.deleteTasks(false);
    }
}
