/*
 * Long-press handler for a photo slot: outside edit mode it enters edit mode, passing the pressed
 * item's start offset.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

import com.cyvolio.timealbum.cloud.disk.util.TransferItem;

class PhotoLongClickListener implements View.OnLongClickListener {
    final TransferItem item;
    final PhotoListAdapter adapter;

    PhotoLongClickListener(PhotoListAdapter photoListAdapter, TransferItem transferItem) {
        this.adapter = photoListAdapter;
        this.item = transferItem;
    }

    @Override
    public boolean onLongClick(View v) {
        if (!this.adapter.fragment.editMode) {
            this.adapter.fragment.enterEditMode(this.item.getStartOffset());
        }
        // Returns true even when already in edit mode, so the long press is consumed and no click
        // follows it.
        return true;
    }
}
