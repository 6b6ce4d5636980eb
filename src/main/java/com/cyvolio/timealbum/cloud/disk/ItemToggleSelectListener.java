/*
 * Click handler that flips one item's selection. The item's start offset is removed from
 * selectedPositions if present and added otherwise, and then the fragment refreshes its selection
 * UI.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

import com.cyvolio.timealbum.cloud.disk.util.TransferItem;

class ItemToggleSelectListener implements View.OnClickListener {
    final PhotoListAdapter controller;
    final TransferItem item;

    ItemToggleSelectListener(PhotoListAdapter controller, TransferItem item) {
        this.controller = controller;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Testing contains first lets a second tap undo the first: one tap adds offset 5, and a
        // second tap removes it.
        if (this.controller.fragment.selectedPositions.contains(this.item.getStartOffset())) {
            this.controller.fragment.selectedPositions.remove(this.item.getStartOffset());
        } else {
            this.controller.fragment.selectedPositions.add(this.item.getStartOffset());
        }
        this.controller.fragment.updateSelectionUi();
    }
}
