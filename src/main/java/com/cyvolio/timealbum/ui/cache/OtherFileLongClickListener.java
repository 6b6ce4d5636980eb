/*
 * Turns a long press on the other-files list into entering selection mode, with the pressed row as
 * the first selected item.
 */
package com.cyvolio.timealbum.ui.cache;

import android.view.View;
import android.widget.AdapterView;

class OtherFileLongClickListener implements AdapterView.OnItemLongClickListener {
    final OtherFileCacheFragment fragment;

    OtherFileLongClickListener(OtherFileCacheFragment otherFileCacheFragment) {
        fragment = otherFileCacheFragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a long press made outside selection mode is consumed. The order is fragment edit
        // mode, then selecting the row through its view holder tag, then the activity's edit mode.
        // Returning false leaves the press unhandled.
        if (!fragment.adapter.isSelectionMode()) {
            fragment.enterEditMode();
            fragment.adapter.selectItem((OtherFileCacheAdapter.OtherFileCacheViewHolder) view.getTag(), position);
            fragment.activity.enterEditMode();
            return true;
        }

        return false;
    }
}
