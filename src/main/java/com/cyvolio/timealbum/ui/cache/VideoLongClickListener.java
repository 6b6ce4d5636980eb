/*
 * Turns a long press on the video list into entering edit mode, with the pressed row as the first
 * selected item.
 */
package com.cyvolio.timealbum.ui.cache;

import android.view.View;
import android.widget.AdapterView;

class VideoLongClickListener implements AdapterView.OnItemLongClickListener {
    final VideoCacheFragment fragment;

    VideoLongClickListener(VideoCacheFragment videoCacheFragment) {
        fragment = videoCacheFragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a press made while the adapter is not in edit mode is consumed. The fragment
        // switches first, then the row is selected through its view holder tag, and then the
        // activity switches.
        if (!fragment.adapter.isEditMode()) {
            fragment.enterEditMode();
            fragment.adapter.selectItem((VideoCacheAdapter.ViewHolder) view.getTag(), position);
            fragment.activity.enterEditMode();
            return true;
        }

        return false;
    }
}
