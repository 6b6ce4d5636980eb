/*
 * Handles a choice from the full action menu for the one file it was built with. For type 12 the
 * chosen label is matched against MENU_DIR_FULL (save to phone, delete, rename), and for any other
 * type against MENU_FILE_FULL (share, save to phone, delete, rename). A match calls the adapter,
 * or the fragment's ShareHelper for sharing.
 */
package com.cyvolio.timealbum.cloud.disk;

import com.cyvolio.timealbum.cloud.disk.util.AlbumFileItem;
import com.cyvolio.timealbum.cloud.selectfile.util.RemoteFile;
import com.cyvolio.timealbum.ui.dialog.FileEditDialog;

class DiskDirMoreMenuListener implements FileEditDialog.FileEditListener {
    final DiskDirFragment.FileListAdapter this_fileListAdapter;
    final RemoteFile file;

    DiskDirMoreMenuListener(DiskDirFragment.FileListAdapter adapter, RemoteFile f) {
        this_fileListAdapter = adapter;
        file = f;
    }

    @Override
    public void onItemSelected(FileEditDialog dialog, String item, Object tag) {
        // Labels are compared with equals against fixed array indexes, so the item must be the
        // exact menu string stored at that index.
        if (file.getType() == 12) {
            if (DiskDirFragment.MENU_DIR_FULL[0].equals(item)) {
                this_fileListAdapter.saveToPhone(file);
            } else if (DiskDirFragment.MENU_DIR_FULL[1].equals(item)) {
                this_fileListAdapter.showDeleteDialog(file);
            } else if (DiskDirFragment.MENU_DIR_FULL[2].equals(item)) {
                this_fileListAdapter.showRenameDialog(file);
            }
        } else if (DiskDirFragment.MENU_FILE_FULL[0].equals(item)) {
            // The share item is built from the fragment's device plus this file's path and size.
            this_fileListAdapter.fragment.shareHelper.share(
                            new AlbumFileItem(this_fileListAdapter.fragment.device,
                                            file.getPath(), file.getSize()));
        } else if (DiskDirFragment.MENU_FILE_FULL[1].equals(item)) {
            this_fileListAdapter.saveToPhone(file);
        } else if (DiskDirFragment.MENU_FILE_FULL[2].equals(item)) {
            this_fileListAdapter.showDeleteDialog(file);
        } else if (DiskDirFragment.MENU_FILE_FULL[3].equals(item)) {
            this_fileListAdapter.showRenameDialog(file);
        }
        // Runs after every branch, so the dialog closes even when the label matched no entry.
        this_fileListAdapter.fragment.fullMenuDialog.dismiss();
    }
}
