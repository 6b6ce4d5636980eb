/*
 * Opens the file menu for the item bound to a row's menu button; RecentFileAdapter creates one per
 * bind.
 */
package com.cyvolio.timealbum.cloud.page;

import android.view.View;

import com.cyvolio.timealbum.cloud.disk.util.RecentFileItem;

class RecentFileMenuClickListener implements View.OnClickListener
{
    final RecentFileAdapter adapter;
    final RecentFileItem item;

    RecentFileMenuClickListener(RecentFileAdapter adapter, RecentFileItem item)
    {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view)
    {
        this.adapter.activity.showFileMenu(this.item);
    }
}
