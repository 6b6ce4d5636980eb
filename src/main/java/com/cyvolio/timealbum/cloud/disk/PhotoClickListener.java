/*
 * Tap handler for a photo slot outside edit mode. It opens the fragment's preview at the item's
 * start offset, the same value the adapter treats as the photo's position in fragment.photos.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

import com.cyvolio.timealbum.cloud.disk.util.TransferItem;

class PhotoClickListener implements View.OnClickListener {
    final TransferItem item;
    final PhotoListAdapter adapter;

    PhotoClickListener(PhotoListAdapter photoListAdapter, TransferItem transferItem) {
        this.adapter = photoListAdapter;
        this.item = transferItem;
    }

    @Override
    public void onClick(View v) {
        this.adapter.fragment.openPreview(this.item.getStartOffset());
    }
}
