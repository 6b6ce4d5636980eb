/*
 * Long-press handler that switches the fragment into edit mode at the pressed item's start offset,
 * unless edit mode is already on.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

import com.cyvolio.timealbum.cloud.disk.util.TransferItem;

class ItemLongClickMenuListener implements View.OnLongClickListener {
    final PhotoListAdapter controller;
    final TransferItem item;

    ItemLongClickMenuListener(PhotoListAdapter controller, TransferItem item) {
        this.controller = controller;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View view) {
        if (!this.controller.fragment.editMode) {
            this.controller.fragment.enterEditMode(this.item.getStartOffset());
        }
        // Returning true consumes the long press in both cases, so no click is delivered after it.
        return true;
    }
}
