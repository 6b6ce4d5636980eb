/*
 * Reacts to the result of a rename. A resultCode of 0 shows a success toast, and any other code
 * shows a failure toast with the old file name filled into the format string. Both paths then
 * reload the current listing.
 */
package com.cyvolio.timealbum.cloud.disk;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.a.RenameFileDialog;
import com.cyvolio.timealbum.tools.ToastUtil;

class DiskDirRenameCallback implements RenameFileDialog.OnFileRenamedListener {
    final DiskDirFragment.FileListAdapter this_fileListAdapter;

    DiskDirRenameCallback(DiskDirFragment.FileListAdapter adapter) {
        this_fileListAdapter = adapter;
    }

    @Override
    public void onFileRenamed(int resultCode, String errorMsg, String oldFilename, String newFilename) {
        if (resultCode == 0) {
            ToastUtil.getInstance().show2(this_fileListAdapter.fragment.getString(R.string.file_rename_success));
        } else {
            // oldFilename is the single format argument for the failure text.
            String errorInfo = String.format(this_fileListAdapter.fragment.getString(R.string.file_rename_fail),
                            oldFilename);
            ToastUtil.getInstance().show2(errorInfo);
        }
        // The reload runs on success and failure alike.
        this_fileListAdapter.fragment.reloadCurrent();
    }
}
