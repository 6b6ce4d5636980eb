/*
 * Callbacks through which a device list screen shows devices, errors and navigation targets.
 */
package com.cyvolio.timealbum.ui.mobilexunlei;

import com.cyvolio.timealbum.dev.XLDevice;

import java.util.List;

public interface IMobileDeviceView {

    void updateListData(List<XLDevice> xlDevices);

    void showErrorMsg(String msg);

    void gotoDownloadFragment();

    void gotoRemoteDownloadActivity();
}
