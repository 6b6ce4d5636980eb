/*
 * Callbacks a directory picker uses to track selected paths, set its right title and open a remote
 * directory.
 */
package com.cyvolio.timealbum.ui.mine.scandirset;

import com.cyvolio.timealbum.cloud.selectfile.util.RemoteFile;

import java.util.Set;

public interface ScanDirSelectController {

    Set<String> getSelectedDir();

    void selectDir(String path);

    void unSelectDir(String path);

    void setRightTitle(String title);

    /**
     * 进入一个目录
     * @param item
     */
    void openDir(RemoteFile item);

}
