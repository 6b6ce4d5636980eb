package com.cyvolio.timealbum.ui.mine.scandirset;

import com.cyvolio.timealbum.cloud.selectfile.util.RemoteFile;

import java.util.Set;

/**
 * This is implemented by the screen that hosts the directory list. The adapter and click listeners
 * skip every call while it is null.
 */
public interface ScanDirSelectCallback {

    /**
     * 显示loading
     * 
     * @param text
     */
    public void showLoading(String text);

    /**
     * 点击进入一个文件夹
     * 
     * @param file
     */
    public void openItem(RemoteFile file);

    /**
     * 获取当前已勾选的路径列表
     */
    public Set<String> getSelectedPaths();

    /**
     * 勾选某文件夹
     * 
     * @param path
     */
    public void selectPath(String path);

    /**
     * 取消勾选文件夹
     * 
     * @param path
     */
    public void deselectPath(String path);

}
