/*
 * Click handler on the today header's upload area. It opens file selection only outside edit mode,
 * so the area does nothing while selecting.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

class TodayTitleClickListener implements View.OnClickListener {
    final PhotoListAdapter adapter;

    TodayTitleClickListener(PhotoListAdapter photoListAdapter) {
        this.adapter = photoListAdapter;
    }

    @Override
    public void onClick(View v) {
        if (!this.adapter.fragment.editMode) {
            this.adapter.fragment.openFileSelect();
        }
    }
}
