/*
 * Posted after a pull-up when no further page exists: it ends the refresh animation and shows the
 * no-more-data string as a toast.
 */
package com.cyvolio.timealbum.cloud.disk;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.ToastUtil;

class NoMoreDataRunnable implements Runnable {
    final PullRefreshListener listener;

    NoMoreDataRunnable(PullRefreshListener pullRefreshListener) {
        this.listener = pullRefreshListener;
    }

    @Override
    public void run() {
        this.listener.fragment.listView.onRefreshComplete();
        ToastUtil.getInstance().show2(this.listener.fragment.getString(R.string.no_more_data));
    }
}
