/*
 * Ends a pull-down that edit mode ignored; posted with a 300 ms delay.
 */
package com.cyvolio.timealbum.cloud.page;

class PullDownCompleteTask implements Runnable
{
    final RecentFileRefreshListener parent;

    PullDownCompleteTask(RecentFileRefreshListener listener)
    {
        this.parent = listener;
    }

    @Override
    public void run()
    {
        this.parent.activity.pullRefreshListView.onRefreshComplete();
    }
}
