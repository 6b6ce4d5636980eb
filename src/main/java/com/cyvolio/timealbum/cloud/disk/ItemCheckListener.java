package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

import com.cyvolio.timealbum.cloud.disk.util.TransferItem;

/**
 * Toggles selection of this item by its start offset, then refreshes the owner's view.
 */
class ItemCheckListener implements View.OnClickListener {
    final FileListController controller;
    final TransferItem item;

    ItemCheckListener(FileListController controller, TransferItem item) {
        this.controller = controller;
        this.item = item;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (this.controller.owner.selectedIndexes.contains(this.item.getStartOffset())) {
            this.controller.owner.selectedIndexes.remove(this.item.getStartOffset());
        } else {
            this.controller.owner.selectedIndexes.add(this.item.getStartOffset());
        }
        // The refresh runs whether the item was added or removed.
        this.controller.owner.refreshSelection();
    }
}
