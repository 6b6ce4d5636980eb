package com.cyvolio.timealbum.ui.mine.auto_backup;

/**
 * Any album check change sets the album fragment's albumsChanged flag.
 */
class AlbumChangeCallback implements BackupChooseAlbumListAdapter.AlbumSelectListener {
    final BackupChooseAlbumFragment albumFragment;

    AlbumChangeCallback(BackupChooseAlbumFragment backupChooseAlbumFragment) {
        albumFragment = backupChooseAlbumFragment;
    }

    @Override
    public void onAlbumSelectionChanged() {
        albumFragment.albumsChanged = true;
    }
}
