/*
 * Screen callbacks the presenter drives: loading, toast, device list, empty state, and device
 * options flagged true for devices the user administers.
 */
package com.cyvolio.timealbum.ui.main.dev_manager;

import com.cyvolio.timealbum.dev.XLDevice;

import java.util.List;

public interface DeviceManagerView {


    public void showLoading(String tips);

    public void showToast3(String message);

    public void hideLoading();

    public void showDeviceList(List<XLDevice> deviceList);

    public void showEmptyView();

    public void showDeviceOptions(XLDevice device, boolean isRemoteDownload);

}
