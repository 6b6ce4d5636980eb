/*
 * Drives pull-to-refresh on the recent list: pulling down refreshes, and pulling up loads the next
 * page of 50 while more exist. In edit mode both gestures only end the animation after 300 ms.
 */
package com.cyvolio.timealbum.cloud.page;

import android.widget.ListView;

import com.cyvolio.library.pulltorefresh.PullToRefreshBase;

class RecentFileRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>
{
    final DailyRecentFileActivity activity;

    RecentFileRefreshListener(DailyRecentFileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        if (this.activity.editMode)
            this.activity.pullRefreshListView.postDelayed(new PullDownCompleteTask(this), 300L);
        else
            this.activity.refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        if (this.activity.editMode)
        {
            this.activity.pullRefreshListView.postDelayed(new PullUpCompleteTask(this), 300L);
        }
        else if ((1 + this.activity.pageIndex) * 50 < this.activity.count)
        {
            // Incremented before loadPage, so RecentFileListCallback sees a non-zero index and
            // appends the page.
            this.activity.pageIndex++;
            this.activity.loadPage();
        }
        else
        {
            this.activity.pullRefreshListView.postDelayed(new NoMoreDataTask(this), 300L);
        }
    }
}
