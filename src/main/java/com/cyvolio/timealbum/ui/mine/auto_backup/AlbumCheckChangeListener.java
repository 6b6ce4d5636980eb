/*
 * Turns a checkbox toggle into adding or removing that folder's id in the adapter's album
 * configure, then notifies the adapter's selection listener.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

import android.widget.CompoundButton;

import com.cyvolio.timealbum.service.auto_backup.FolderInfo;

class AlbumCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final BackupChooseAlbumListAdapter adapter;

    AlbumCheckChangeListener(BackupChooseAlbumListAdapter backupChooseAlbumListAdapter) {
        adapter = backupChooseAlbumListAdapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The configure changes only when the adapter has a listener, so a toggle made before one
        // is set is not recorded.
        if (adapter.listener != null) {
            // The button's tag must hold the FolderInfo for its row, or the cast fails.
            FolderInfo item = (FolderInfo) buttonView.getTag();
            if (isChecked) {
                adapter.configure.addAlbum(item.getFolderId());
            } else {
                adapter.configure.removeAlbum(item.getFolderId());
            }
            adapter.listener.onAlbumSelectionChanged();
        }
    }
}
