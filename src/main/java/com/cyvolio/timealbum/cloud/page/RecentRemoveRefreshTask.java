/*
 * Reloads the current page 300 ms after a successful recent-list removal.
 */
package com.cyvolio.timealbum.cloud.page;

class RecentRemoveRefreshTask implements Runnable
{
    final RecentRemoveCallback parent;

    RecentRemoveRefreshTask(RecentRemoveCallback callback)
    {
        this.parent = callback;
    }

    @Override
    public void run()
    {
        this.parent.parent.parent.activity.loadPage();
    }
}
