/*
 * Posted in edit mode after a pull-down; it only ends the refresh animation, without any reload.
 */
package com.cyvolio.timealbum.cloud.disk;

class PullDownRunnable implements Runnable {
    final PullRefreshListener listener;

    PullDownRunnable(PullRefreshListener pullRefreshListener) {
        this.listener = pullRefreshListener;
    }

    @Override
    public void run() {
        this.listener.fragment.listView.onRefreshComplete();
    }
}
