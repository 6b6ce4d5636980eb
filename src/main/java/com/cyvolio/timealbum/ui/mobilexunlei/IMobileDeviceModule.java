/*
 * Contract for a module that takes login and user data, requests devices for a login ID and
 * selects the current device.
 */
package com.cyvolio.timealbum.ui.mobilexunlei;

import android.content.Context;

import com.cyvolio.timealbum.dev.XLDevice;

public interface IMobileDeviceModule {

    void setMobileData(Context context, String loginID, String loginKey, String userName, String userImg, int lx, int ct, int fromSource);

    void requestDevices(String loginID);

    void registerEvent();

    void unRegisterEvent();

    /**
     * 选择设备以操作设备
     *
     * @return
     */
    boolean setCurrentDevice(XLDevice xlDevice);
}
