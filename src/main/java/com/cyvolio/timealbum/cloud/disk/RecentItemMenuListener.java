/*
 * Click handler for a file row's menu button. It asks the fragment to show the file menu for the
 * row's item, and getView attaches a new one each time it binds the row.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

import com.cyvolio.timealbum.cloud.disk.util.RecentFileItem;

class RecentItemMenuListener implements View.OnClickListener {
    final RecentListAdapter adapter;
    final RecentFileItem item;

    RecentItemMenuListener(RecentListAdapter adapter, RecentFileItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        this.adapter.fragment.showFileMenu(this.item);
    }
}
