/*
 * Click handler for one list entry that opens an action menu on the adapter: type 13 opens the
 * full menu, type 12 the simple menu, and any other type does nothing.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

import com.cyvolio.timealbum.cloud.selectfile.util.RemoteFile;

class DiskDirItemClickListener implements View.OnClickListener {

    final DiskDirFragment.FileListAdapter this_fileListAdapter;
    final RemoteFile file;

    DiskDirItemClickListener(DiskDirFragment.FileListAdapter adapter, RemoteFile f) {
        this_fileListAdapter = adapter;
        file = f;
    }

    @Override
    public void onClick(View v) {
        if (file.getType() == 13) {
            this_fileListAdapter.showFullMenu(file);
        } else if (file.getType() == 12) {
            this_fileListAdapter.showSimpleMenu(file);
        }
    }
}
