/*
 * Click handler for a recent-list show-more row. It opens DailyRecentFileActivity with the row's
 * date and the group's total count, both taken from the item bound when the row was drawn.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

import com.cyvolio.timealbum.cloud.disk.util.RecentFileItem;
import com.cyvolio.timealbum.cloud.page.DailyRecentFileActivity;

class MoreFilesClickListener implements View.OnClickListener {
    final RecentListAdapter adapter;
    final RecentFileItem item;

    MoreFilesClickListener(RecentListAdapter adapter, RecentFileItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        DailyRecentFileActivity.start(this.adapter.fragment.activity, this.item.getDate(), this.item.getCount());
    }
}
