package com.cyvolio.timealbum.cloud.transmit;

import android.view.View;
import android.widget.AdapterView;

/**
 * Long press enters edit mode at the pressed row.
 */
class UploadItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
    final UploadListFragment fragment;

    UploadItemLongClickListener(UploadListFragment uploadlistfragment) {
        fragment = uploadlistfragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        // Ignored when already editing, so an existing selection is kept.
        if(!fragment.editMode)
            fragment.startEditingAt(i);
        // Returning true consumes the press, so no item click follows.
        return true;
    }
}
