/*
 * Operations a presenter offers for loading a device's disk, QR code and IP details.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_device_info;

public interface IXzbDeviceInfoPresenter {
    void getDiskInfo();

    void getQRCode();

    void getIpInfo();
}
