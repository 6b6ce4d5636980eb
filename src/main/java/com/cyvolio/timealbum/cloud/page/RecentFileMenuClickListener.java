package com.cyvolio.timealbum.cloud.page;

import android.view.View;

import com.cyvolio.timealbum.cloud.disk.util.RecentFileItem;

/**
 * The item is captured at bind time, so the menu opens for the file the row showed.
 */
class RecentFileMenuClickListener implements View.OnClickListener
{
    final RecentFileAdapter adapter;
    final RecentFileItem item;

    RecentFileMenuClickListener(RecentFileAdapter paramAdapter, RecentFileItem paramRecentFileItem)
    {
        this.adapter = paramAdapter;
        this.item = paramRecentFileItem;
    }

    @Override
    public void onClick(View paramView)
    {
        this.adapter.activity.showFileMenu(this.item);
    }
}
