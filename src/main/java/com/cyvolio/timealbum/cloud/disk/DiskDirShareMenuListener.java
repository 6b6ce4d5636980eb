/*
 * Handles a choice from the simple action menu for the one file it was built with; unlike the full
 * menu, it has no save-to-phone entry. A matched label opens the adapter's delete or rename dialog
 * or, for files not of type 12, shares the file through the fragment's ShareHelper, and the simple
 * menu dialog is then closed.
 */
package com.cyvolio.timealbum.cloud.disk;

import com.cyvolio.timealbum.cloud.disk.util.AlbumFileItem;
import com.cyvolio.timealbum.cloud.selectfile.util.RemoteFile;
import com.cyvolio.timealbum.ui.dialog.FileEditDialog;

class DiskDirShareMenuListener implements FileEditDialog.FileEditListener {
    final DiskDirFragment.FileListAdapter this_fileListAdapter;
    final RemoteFile file;

    DiskDirShareMenuListener(DiskDirFragment.FileListAdapter adapter, RemoteFile f) {
        this_fileListAdapter = adapter;
        file = f;
    }

    @Override
    public void onItemSelected(FileEditDialog dialog, String item, Object tag) {
        // Type 12 uses MENU_DIR_SIMPLE (delete, rename). Every other type uses MENU_FILE_SIMPLE
        // (share, delete, rename).
        if (file.getType() == 12) {
            if (DiskDirFragment.MENU_DIR_SIMPLE[0].equals(item)) {
                this_fileListAdapter.showDeleteDialog(file);
            } else if (DiskDirFragment.MENU_DIR_SIMPLE[1].equals(item)) {
                this_fileListAdapter.showRenameDialog(file);
            }
        } else if (DiskDirFragment.MENU_FILE_SIMPLE[0].equals(item)) {
            // The share item is built from the fragment's device plus this file's path and size.
            this_fileListAdapter.fragment.shareHelper.share(
                            new AlbumFileItem(this_fileListAdapter.fragment.device,
                                            file.getPath(), file.getSize()));
        } else if (DiskDirFragment.MENU_FILE_SIMPLE[1].equals(item)) {
            this_fileListAdapter.showDeleteDialog(file);
        } else if (DiskDirFragment.MENU_FILE_SIMPLE[2].equals(item)) {
            this_fileListAdapter.showRenameDialog(file);
        }
        // Closes the dialog on every call, including a label that matched no entry.
        this_fileListAdapter.fragment.simpleMenuDialog.dismiss();
    }
}
