/*
 * Actions the version screen calls: start, refresh after a firmware update, and install.
 */
package com.cyvolio.timealbum.ui.mine.versioninfo;

/**
 * 负责查询软硬件版本信息
 */
public interface VerInfoPresenter {

    void installNewVersion();

    void start();

    void refresh();
}
