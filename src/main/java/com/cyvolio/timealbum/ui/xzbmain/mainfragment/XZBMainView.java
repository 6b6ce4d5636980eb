/*
 * Contract for the main screen that the presenter code drives. It covers messages, loading and
 * refresh state, device and status display, download progress and banners.
 */
package com.cyvolio.timealbum.ui.xzbmain.mainfragment;

public interface XZBMainView {

    void showMessage(String msg);

    void showError(String msg);

    void setTip(String tip);

    void showToast(String msg);

    /**
     * ErrorCallback passes false here, and UpToDateCallback passes the negation of its up-to-date
     * flag.
     */
    void setLoading(boolean isLoading);

    void hideRefreshing();

    void showContent();

    void refresh();

    void showBanner(boolean show, int resIdLeft, int resIdRight);

    void setDeviceName(String deviceName);

    void setEmptyVisible(boolean show);

    void setRefreshEnabled(boolean enable);

    void hideLoading();

    void setStatus(int statusType);

    void showDownloadProgress(int levelType, String currentTaskName, long totalSpeed, long workingJobs);

    void showTaskInfo(int taskCount, String currentTaskName, String stringSize, float progress);

    void showOffline(String text);

    void showBanner(String avatarUrl, String nickName, int vipLevel);

    void onAutoLogin();

    void showNoDevice();
}
