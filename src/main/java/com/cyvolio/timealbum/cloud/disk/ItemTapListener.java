/*
 * Tap handler holding one item. It forwards the item's start offset to the fragment's openPreview
 * without checking edit mode or selection state.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

import com.cyvolio.timealbum.cloud.disk.util.TransferItem;

class ItemTapListener implements View.OnClickListener {
    final PhotoListAdapter controller;
    final TransferItem item;

    ItemTapListener(PhotoListAdapter controller, TransferItem item) {
        this.controller = controller;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        this.controller.fragment.openPreview(this.item.getStartOffset());
    }
}
