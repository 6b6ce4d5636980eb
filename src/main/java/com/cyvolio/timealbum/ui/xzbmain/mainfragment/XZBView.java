/*
 * View side of the main fragment: setters for pushing avatar, counts, remote download progress,
 * disk space, VIP and online state, plus notices for auto login, title refresh, a missing device
 * and an available upgrade. Counts arrive as ready-made strings, so any formatting happens before
 * these calls.
 */
package com.cyvolio.timealbum.ui.xzbmain.mainfragment;

public interface XZBView {
    void setAvatarUrl(String apath);

    void setMyPhotoNum(String photoNum);

    void setRemoteDownloadInfo(int remoteDownloadTaskCnt,
                               String taskUrl,
                               String taskName,
                               float progress);

    void setDownloadedFileCount(String downloadedFileCount);

    void setBackupedFileCount(String backupedFilesCount);

    void setImageCount(String imageCount);

    void setVideoCount(String videoCount);

    void setDiskInfo(int curPageIndex, String deviceNameModel, long total, long free);

    void setLixianSpaceCount();

    void setMyPhotoVersion(boolean newVersion);

    void setLixianSpaceVisible(int visible);

    void setVipInfo(boolean onLineStatus, int isVip, int expireDayCount);

    void setOnlineStatus(boolean status);

    void onAutoLogin();

    void updateTitle();

    void noticeNoDevice();

    void setUpgrade(boolean hasNewVersion);
}
