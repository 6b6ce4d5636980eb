/*
 * Posted 300 ms after a pull-up in edit mode; it only ends the grid's refresh animation and loads
 * no data.
 */
package com.cyvolio.timealbum.cloud.disk;

class CompleteRefreshRunnable2 implements Runnable {
    final VideoPullRefreshListener listener;

    CompleteRefreshRunnable2(VideoPullRefreshListener pullRefreshListener) {
        this.listener = pullRefreshListener;
    }

    @Override public void run() {
        listener.fragment.pullToRefreshGridView.onRefreshComplete();
    }
}
