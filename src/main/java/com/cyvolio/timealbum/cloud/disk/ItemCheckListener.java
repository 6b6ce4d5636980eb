/*
 * Click handler that toggles one item in the fragment's selectedPositions, keyed by the item's
 * getStartOffset() value, then asks the fragment to redraw its selection UI.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

import com.cyvolio.timealbum.cloud.disk.util.TransferItem;

class ItemCheckListener implements View.OnClickListener {
    final PhotoListAdapter controller;
    final TransferItem item;

    ItemCheckListener(PhotoListAdapter controller, TransferItem item) {
        this.controller = controller;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (this.controller.fragment.selectedPositions.contains(this.item.getStartOffset())) {
            this.controller.fragment.selectedPositions.remove(this.item.getStartOffset());
        } else {
            this.controller.fragment.selectedPositions.add(this.item.getStartOffset());
        }
        // This runs after either branch, so the UI reflects the set after the toggle.
        this.controller.fragment.updateSelectionUi();
    }
}
