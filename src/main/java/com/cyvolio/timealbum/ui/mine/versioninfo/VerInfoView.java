/*
 * Display side of the version screen: the presenter pushes texts and per-row QueryState values
 * through it, and the activity implements it.
 */
package com.cyvolio.timealbum.ui.mine.versioninfo;

/**
 * 显示版本信息
 */
public interface VerInfoView {

    enum QueryState {
        IS_QUERYING,
        NEED_UPDATE,
        IS_UP_TO_DATE,
        QUERY_FAIL
    }

    //显示提示消息
    void showLoading(String loading);

    //设置软件版本号
    void setSoftwareVersion(String version);

    //设置固件版本号
    void setFirmwareVersion(String version);

    void setNewVersion(String version);

    void setVersionInfo(String text);

    void setSoftwareState(QueryState state);

    void setFirmwareState(QueryState state);
}
