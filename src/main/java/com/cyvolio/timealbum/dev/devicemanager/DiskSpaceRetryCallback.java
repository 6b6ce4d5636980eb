/*
 * Handles a disk-space result the same way DiskSpaceCallback does. On code 0, each string in
 * result whose id at the same position is 0 is stored with putCapability under diskInfo.brand and
 * diskInfo.sn. Nonzero codes store nothing, and true is returned in every case.
 */
package com.cyvolio.timealbum.dev.devicemanager;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;

import java.util.List;

class DiskSpaceRetryCallback extends DeviceCallback {
    final XZBDeviceHeartbeat heartbeat;
    final XLDevice device;
    final XLUSBInfoResponse.DiskInfo diskInfo;

    DiskSpaceRetryCallback(XZBDeviceHeartbeat heartbeat, XLDevice device, XLUSBInfoResponse.DiskInfo diskInfo) {
        this.heartbeat = heartbeat;
        this.device = device;
        this.diskInfo = diskInfo;
    }

    @Override
    public boolean onStringListsResult(int code, List<String> result, List<Integer> ids, int requestId) {
        if (code == 0) {
            for (int i = 0, len = result.size(); i < len; i++) {
                if (ids.get(i) == 0) {
                    device.putCapability(diskInfo.brand, diskInfo.sn, result.get(i));
                }
            }
        }

        return true;
    }

}
