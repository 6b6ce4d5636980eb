/*
 * Turns a long press on a list item into selection mode, but only below the root and only when
 * selection mode is not already on.
 */
package com.cyvolio.timealbum.ui.mine.privatefile;

import android.view.View;
import android.widget.AdapterView;

/**
* Listen to long clicks
*/
class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final PrivateFileActivity activity;

    ItemLongClickListener(PrivateFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false at the root or during selection leaves the long press unconsumed.
        if (!activity.isAtRoot() && !activity.adapter.isSelectionMode()) {
            activity.enterEditMode();
            return true;
        }
        return false;
    }
}
