/*
 * On click, it hands its bound item's getStartOffset() value to the fragment's openPreview.
 * Neither the edit-mode flag nor the selection is checked here.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

import com.cyvolio.timealbum.cloud.disk.util.TransferItem;

class ItemPreviewClickListener implements View.OnClickListener {
    final PhotoListAdapter controller;
    final TransferItem item;

    ItemPreviewClickListener(PhotoListAdapter controller, TransferItem item) {
        this.controller = controller;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        this.controller.fragment.openPreview(this.item.getStartOffset());
    }
}
