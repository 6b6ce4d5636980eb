/*
 * Runnable that starts an automatic pull-to-refresh on the refresh frame of the task list.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

class TaskListAdapterRefreshRunnable implements Runnable {
    final RemoteDownloadTaskListFragment listFragment;

    TaskListAdapterRefreshRunnable(RemoteDownloadTaskListFragment fragment) {
        listFragment = fragment;
    }

    @Override
    public void run() {
        listFragment.pullToRefreshFrame.autoRefresh();
    }
}
