/*
 * View contract for the album chooser: it receives the loaded folders and shows short messages.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

import com.cyvolio.timealbum.service.auto_backup.FolderInfo;

import java.util.List;

public interface AlbumListView {
    void onFoldersLoaded(List<FolderInfo> folders);

    void showToast2(String message);
}
