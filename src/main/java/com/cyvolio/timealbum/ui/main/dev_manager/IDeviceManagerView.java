/*
 * View contract for a device manager screen: toasts, an empty view, a device list, a loading
 * indicator, and a delete dialog given the admin flag.
 */
package com.cyvolio.timealbum.ui.main.dev_manager;

import com.cyvolio.timealbum.dev.XLDevice;

import java.util.List;

public interface IDeviceManagerView {
    
    void showMsgToast(String msg);
    
    void showEmptyView();
    
    void showDeviceData(List<XLDevice> mDeviceList);
    
    void hideLoading();
    
    void showLoading(String msg);
    
    void showDeleteDlg(XLDevice info, boolean isAdmin);
}
