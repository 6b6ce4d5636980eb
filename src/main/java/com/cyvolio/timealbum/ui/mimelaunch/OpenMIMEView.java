/*
 * Screen contract the presenter drives: the device list, messages, the empty state, the button
 * state, and the two panels that open a file or an http link.
 */
package com.cyvolio.timealbum.ui.mimelaunch;

import android.app.Activity;

import com.cyvolio.timealbum.dev.XLDevice;

import java.util.List;

public interface OpenMIMEView {
    Activity getActivity();

    /**
     * 显示消息
     * @param message
     * @param showProgress
     */
    void showMessage(String message, boolean showProgress);

    /**
     * 显示设备列表
     * @param devices
     */
    void showDevices(List<XLDevice> devices);

    void setButtonEnabled(boolean enabled);

    /**
     * Show empty state
     */
    void showEmptyState();

    void showBtBrowse(String filePath);

    /**
     * Receives the http URL to create a download task for.
     */
    void showLoading(String uri);

}
