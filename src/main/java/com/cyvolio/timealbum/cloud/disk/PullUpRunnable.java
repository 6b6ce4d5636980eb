/*
 * Posted in edit mode after a pull-up; it closes the refresh indicator without loading anything.
 */
package com.cyvolio.timealbum.cloud.disk;

class PullUpRunnable implements Runnable {
    final PullRefreshListener listener;

    PullUpRunnable(PullRefreshListener pullRefreshListener) {
        this.listener = pullRefreshListener;
    }

    @Override
    public void run() {
        this.listener.fragment.listView.onRefreshComplete();
    }
}
