/*
 * Posted 300 ms after a pull-up when no further page exists: ends the refresh animation and toasts
 * that there is no more data.
 */
package com.cyvolio.timealbum.cloud.page;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.ToastUtil;

class NoMoreDataTask implements Runnable
{
    final RecentFileRefreshListener parent;

    NoMoreDataTask(RecentFileRefreshListener listener)
    {
        this.parent = listener;
    }

    @Override
    public void run()
    {
        this.parent.activity.pullRefreshListView.onRefreshComplete();
        ToastUtil.getInstance().show2(this.parent.activity.getString(R.string.no_more_data));
    }
}
