/*
 * Handles taps on list rows. Outside selection mode a tap opens the item. Inside selection mode a
 * tap toggles the item's index in the fragment's selected set and refreshes the view.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.library.utils.XLLog;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final DiskDirFragment fragment;

    ItemClickListener(DiskDirFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Row positions are shifted down by one, so position 1 maps to index 0 and position 0
        // gives -1.
        int index = position - 1;
        XLLog.d(fragment.TAG, "选择对应项：" + index);
        if (!fragment.selectMode) {
            fragment.openItem(index);
        } else if (fragment.selectedPositions.contains(index)) {
            fragment.selectedPositions.remove(index);
            fragment.refreshView();
        } else {
            fragment.selectedPositions.add(index);
            fragment.refreshView();
        }
    }
}
