/*
 * Long-click listener bound to one item. If the fragment is not yet in edit mode, it enters edit
 * mode with this item's start offset as the starting entry.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

import com.cyvolio.timealbum.cloud.disk.util.TransferItem;

class ItemMenuLongClickListener implements View.OnLongClickListener {
    final PhotoListAdapter controller;
    final TransferItem item;

    ItemMenuLongClickListener(PhotoListAdapter controller, TransferItem item) {
        this.controller = controller;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View view) {
        if (!this.controller.fragment.editMode) {
            this.controller.fragment.enterEditMode(this.item.getStartOffset());
        }
        // True marks the long click as consumed, even when edit mode was already active.
        return true;
    }
}
