package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

import com.cyvolio.timealbum.cloud.disk.util.TransferItem;

/**
 * Long press enters edit mode with this item as the starting point, unless edit mode is already
 * on.
 */
class ItemSelectLongPressListener implements View.OnLongClickListener {
    final FileListController controller;
    final TransferItem item;

    ItemSelectLongPressListener(FileListController controller, TransferItem item) {
        this.controller = controller;
        this.item = item;
    }

    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View view) {
        if (!this.controller.owner.inEditMode) {
            this.controller.owner.enterEditMode(this.item.getStartOffset());
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
