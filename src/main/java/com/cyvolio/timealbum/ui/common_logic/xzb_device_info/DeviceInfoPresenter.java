/*
 * Actions the device info screen requests: partitions, remote key state and QR code.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_device_info;

/**
 * 盒子信息界面业务接口。
 */
public interface DeviceInfoPresenter {
    void loadDeviceInfo();

    void loadRebootState();

    void loadQrCode();
}
