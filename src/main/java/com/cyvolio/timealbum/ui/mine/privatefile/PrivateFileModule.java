/*
 * Contract for requesting a device directory listing by path and name.
 */
package com.cyvolio.timealbum.ui.mine.privatefile;

public interface PrivateFileModule {

    /**
     * 获取文件列表
     */
    void getFileList(String dirPath, String dirName);
}
