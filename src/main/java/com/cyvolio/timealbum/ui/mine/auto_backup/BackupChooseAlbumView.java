/*
 * View contract that receives the loaded media folder list and shows toast messages.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

import com.cyvolio.timealbum.helper.MediaFolder;

import java.util.List;

public interface BackupChooseAlbumView {
    void setMediaFolderList(List<MediaFolder> mediaFolderList);
    void toast(String msg);
}
