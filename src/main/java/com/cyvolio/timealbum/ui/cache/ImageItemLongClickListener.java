/*
 * Turns a long press on an image grid item into the start of multi-select: outside selection mode
 * it puts the fragment into edit mode, selects the pressed item and switches the activity into
 * edit mode.
 */
package com.cyvolio.timealbum.ui.cache;

import android.view.View;
import android.widget.AdapterView;

class ImageItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ImageCacheFragment fragment;

    ImageItemLongClickListener(ImageCacheFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        if (!fragment.adapter.isSelectionMode()) {
            fragment.enterEditMode();
            // The row's tag must be the view holder that the image adapter attached to it.
            fragment.adapter.selectItem((ImageCacheAdapter.ImageCacheViewHolder) v.getTag(), position);
            fragment.activity.enterEditMode();
            // True consumes the long press; once selection mode is on, false leaves it unconsumed.
            return true;
        } else {
            return false;
        }
    }
}
