package com.cyvolio.timealbum.cloud.disk;

/**
 * Posted 300 ms after a pull in select mode; calls onRefreshComplete() on the list view.
 */
class CompleteDirRefreshRunnable implements Runnable {
    final DirRefreshListener listener;

    CompleteDirRefreshRunnable(DirRefreshListener dirRefreshListener) {
        this.listener = dirRefreshListener;
    }

    @Override public void run() {
        listener.fragment.refreshListView.onRefreshComplete();
    }
}
