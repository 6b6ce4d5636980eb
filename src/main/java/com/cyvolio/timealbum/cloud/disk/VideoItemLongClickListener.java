/*
 * Long-press handler that enters selection for a real video in the grid.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;
import android.widget.AdapterView;

class VideoItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
    final VideoFragment fragment;

    VideoItemLongClickListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and 1 hold the fixed upload and movies entries, so they are skipped, as are
        // presses during edit mode.
        if (!fragment.isEditMode && position > 1) {
            fragment.selectItem(position);
        }
        // Always returns true, so the long press is consumed and no ordinary click follows.
        return true;
    }
}
