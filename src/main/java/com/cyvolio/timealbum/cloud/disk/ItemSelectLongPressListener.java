/*
 * Long-press handler that starts edit mode at this item's start offset when the fragment is not
 * already editing. A press during edit mode changes nothing.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

import com.cyvolio.timealbum.cloud.disk.util.TransferItem;

class ItemSelectLongPressListener implements View.OnLongClickListener {
    final PhotoListAdapter controller;
    final TransferItem item;

    ItemSelectLongPressListener(PhotoListAdapter controller, TransferItem item) {
        this.controller = controller;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View view) {
        if (!this.controller.fragment.editMode) {
            this.controller.fragment.enterEditMode(this.item.getStartOffset());
        }
        // The long press is consumed in every case, so no click follows.
        return true;
    }
}
