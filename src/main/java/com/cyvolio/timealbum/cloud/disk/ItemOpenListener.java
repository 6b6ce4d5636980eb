/*
 * Click handler that opens the fragment's preview for this item, passing its start offset as the
 * position. It does not check editMode, so it opens even while items are being selected.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

import com.cyvolio.timealbum.cloud.disk.util.TransferItem;

class ItemOpenListener implements View.OnClickListener {
    final PhotoListAdapter controller;
    final TransferItem item;

    ItemOpenListener(PhotoListAdapter controller, TransferItem item) {
        this.controller = controller;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        this.controller.fragment.openPreview(this.item.getStartOffset());
    }
}
