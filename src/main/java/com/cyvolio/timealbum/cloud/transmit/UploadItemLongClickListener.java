/*
 * Long-pressing an upload row asks the fragment to start editing at that position. If edit mode is
 * already on, the press changes nothing.
 */
package com.cyvolio.timealbum.cloud.transmit;

import android.view.View;
import android.widget.AdapterView;

class UploadItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
    final UploadListFragment fragment;

    UploadItemLongClickListener(UploadListFragment uploadListFragment) {
        fragment = uploadListFragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        if(!fragment.editMode)
            fragment.startEditingAt(position);
        // Returning true consumes the long press, so the list treats the event as handled.
        return true;
    }
}
