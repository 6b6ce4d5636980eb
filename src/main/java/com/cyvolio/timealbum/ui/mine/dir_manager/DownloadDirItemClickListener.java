/*
 * Forwards each list item click, with its parent, row view, position and id unchanged, to the
 * download-directory activity's handleItemClick, so the click logic stays in the activity.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.view.View;
import android.widget.AdapterView;

class DownloadDirItemClickListener implements AdapterView.OnItemClickListener {
    final MineDownloadDirActivity motherActivity;

    DownloadDirItemClickListener(MineDownloadDirActivity motherActivity) {
        this.motherActivity = motherActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        motherActivity.handleItemClick(parent, view, position, id);
    }
}
