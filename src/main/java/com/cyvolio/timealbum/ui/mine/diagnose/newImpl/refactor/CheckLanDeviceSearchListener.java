/*
 * Receives LAN search results and records which channel belongs to the current device. A channel
 * matches when its host equals the current device's hardware version, ignoring case, and its
 * account is then stored as the request's peerId. No outcome is reported here, and with no current
 * device or no match, peerId keeps its old value.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor;

import com.cyvolio.timealbum.dev.DeviceChannel;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.helper.XLDeviceSearcher;

import java.util.List;

class CheckLanDeviceSearchListener implements XLDeviceSearcher.SearchCallback {
    final CheckLanDeviceRequest request;

    CheckLanDeviceSearchListener(CheckLanDeviceRequest checkLanDeviceRequest) {
        this.request = checkLanDeviceRequest;
    }

    @Override
    public void onDevicesFound(List<DeviceChannel> devices) {
        XLDevice curDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (curDevice != null) {
            for (DeviceChannel dc : devices) {
                // Every channel is checked without stopping, so if several match, the last one's
                // account is kept.
                if (curDevice.getHardwareVersion().compareToIgnoreCase(dc.getHost()) == 0) {
                    request.peerId = dc.getAccount();
                }
            }
        }
    }
}
