/*
 * Toggles one photo's selection in edit mode. The item's start offset is removed from
 * fragment.selectedPositions if present and added otherwise, then updateSelectionUi is called.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

import com.cyvolio.timealbum.cloud.disk.util.TransferItem;

class PhotoSelectClickListener implements View.OnClickListener {
    final TransferItem item;
    final PhotoListAdapter adapter;

    PhotoSelectClickListener(PhotoListAdapter photoListAdapter, TransferItem transferItem) {
        this.adapter = photoListAdapter;
        this.item = transferItem;
    }

    @Override
    public void onClick(View v) {
        // The set is keyed by start offset, the same value getView tests to draw the check mark
        // and overlay.
        if (this.adapter.fragment.selectedPositions.contains(Integer.valueOf(this.item.getStartOffset()))) {
            this.adapter.fragment.selectedPositions.remove(Integer.valueOf(this.item.getStartOffset()));
        } else {
            this.adapter.fragment.selectedPositions.add(Integer.valueOf(this.item.getStartOffset()));
        }
        this.adapter.fragment.updateSelectionUi();
    }
}
