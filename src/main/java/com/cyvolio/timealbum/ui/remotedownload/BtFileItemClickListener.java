/*
 * Item-click handler for the BT file list that hands each tap to the list's own adapter, so the
 * toggling logic stays in one place.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.view.View;
import android.widget.AdapterView;

class BtFileItemClickListener implements AdapterView.OnItemClickListener {
    final BtFileBrowseActivity activity;

    BtFileItemClickListener(BtFileBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast expects the list's adapter to be a BtFileListAdapter; any other adapter throws
        // ClassCastException.
        final BtFileBrowseActivity.BtFileListAdapter adapter = (BtFileBrowseActivity.BtFileListAdapter) parent
                .getAdapter();
        adapter.toggleItem(view, position);
    }
}
