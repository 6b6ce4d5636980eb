/*
 * Final Rx step of the album load, which hands the loaded folder list to the presenter's view.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

import com.cyvolio.timealbum.service.auto_backup.FolderInfo;

import java.util.List;

import rx.functions.Action1;

class AlbumListSubscriber implements Action1<List<FolderInfo>> {
    final BackupChooseAlbumPresenterImpl albumPresenter;

    AlbumListSubscriber(BackupChooseAlbumPresenterImpl backupChooseAlbumPresenterImpl) {
        albumPresenter = backupChooseAlbumPresenterImpl;
    }

    @Override
    public void call(List<FolderInfo> folderInfos) {
        // The presenter's view is read at delivery time without a null check, so it must still be
        // set when the load finishes.
        albumPresenter.view.onFoldersLoaded(folderInfos);
    }
}
