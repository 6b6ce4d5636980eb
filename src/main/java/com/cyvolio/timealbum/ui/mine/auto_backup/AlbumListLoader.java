/*
 * Rx mapping step that returns the folder list from MediaFolderLoader.loadFolders(), whatever
 * Boolean it receives.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

import com.cyvolio.timealbum.service.auto_backup.FolderInfo;
import com.cyvolio.timealbum.service.auto_backup.MediaFolderLoader;

import java.util.List;

import rx.functions.Func1;

class AlbumListLoader implements Func1<Boolean, List<FolderInfo>> {
    final BackupChooseAlbumPresenterImpl albumPresenter;

    AlbumListLoader(BackupChooseAlbumPresenterImpl backupChooseAlbumPresenterImpl) {
        albumPresenter = backupChooseAlbumPresenterImpl;
    }

    @Override
    public List<FolderInfo> call(Boolean aBoolean) {
        // The loaded list is the whole result; nothing from the presenter or the input value
        // shapes it.
        return MediaFolderLoader.loadFolders();
    }
}
