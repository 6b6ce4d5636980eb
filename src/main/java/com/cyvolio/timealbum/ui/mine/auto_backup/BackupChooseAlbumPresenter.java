/*
 * Presenter contract: load media folders and send chosen album configuration to the router.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

public interface BackupChooseAlbumPresenter {
    void setNewConfigToRouter(ChooseAlbumConfigure configChooseAlbum);
    void loadMediaFolders();
}
