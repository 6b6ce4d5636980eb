/*
 * Posted 300 ms after a pull-up when the loader has no more items; it ends the refresh animation
 * and shows a "no more data" toast.
 */
package com.cyvolio.timealbum.cloud.disk;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.ToastUtil;

class VideoNoMoreDataRunnable implements Runnable {
    final VideoPullRefreshListener listener;

    VideoNoMoreDataRunnable(VideoPullRefreshListener pullRefreshListener) {
        this.listener = pullRefreshListener;
    }

    @Override public void run() {
        listener.fragment.pullToRefreshGridView.onRefreshComplete();
        ToastUtil.getInstance().show2(listener.fragment.getString(R.string.no_more_data));
    }
}
