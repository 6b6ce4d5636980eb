/*
 * Starts edit mode with the long-pressed row preselected. It always returns true, consuming the
 * long press so no normal click follows. When already editing, it does nothing else.
 */
package com.cyvolio.timealbum.cloud.transmit;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final XlDownloadFragment fragment;

    ItemLongClickListener(XlDownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (!fragment.editing) {
            fragment.startEditModeAt(position);
        }
        return true;
    }
}
