/*
 * Ends a pull-up that edit mode ignored; posted with a 300 ms delay.
 */
package com.cyvolio.timealbum.cloud.page;

class PullUpCompleteTask implements Runnable
{
    final RecentFileRefreshListener parent;

    PullUpCompleteTask(RecentFileRefreshListener listener)
    {
        this.parent = listener;
    }

    @Override
    public void run()
    {
        this.parent.activity.pullRefreshListView.onRefreshComplete();
    }
}
