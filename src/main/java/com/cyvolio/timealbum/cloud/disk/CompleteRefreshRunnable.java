package com.cyvolio.timealbum.cloud.disk;

/**
 * Posted 300 ms after a pull-down in edit mode; calls onRefreshComplete() on the grid.
 */
class CompleteRefreshRunnable implements Runnable {
    final VideoPullRefreshListener listener;

    CompleteRefreshRunnable(VideoPullRefreshListener pullRefreshListener) {
        this.listener = pullRefreshListener;
    }

    @Override public void run() {
        listener.fragment.pullToRefreshGridView.onRefreshComplete();
    }
}
