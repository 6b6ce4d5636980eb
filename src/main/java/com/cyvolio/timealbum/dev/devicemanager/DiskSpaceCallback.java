/*
 * Stores disk-space strings for one disk of a device after a successful query. Each entry of
 * result whose entry at the same position in ids is 0 is written with putCapability under
 * diskInfo.brand and diskInfo.sn. Other ids and nonzero codes store nothing, and the callback
 * returns true in every case.
 */
package com.cyvolio.timealbum.dev.devicemanager;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;

import java.util.List;

class DiskSpaceCallback extends DeviceCallback {
    final XZBDeviceHeartbeat heartbeat;
    final XLDevice device;
    final XLUSBInfoResponse.DiskInfo diskInfo;

    DiskSpaceCallback(XZBDeviceHeartbeat heartbeat, XLDevice device, XLUSBInfoResponse.DiskInfo diskInfo) {
        this.heartbeat = heartbeat;
        this.device = device;
        this.diskInfo = diskInfo;
    }

    @Override
    public boolean onStringListsResult(int code, List<String> result, List<Integer> ids, int requestId) {

        if (code == 0) {
            for (int i = 0, len = result.size(); i < len; i++) {
                // ids is read at the same index as result, so it is expected to be at least as
                // long; the Integer is unboxed for the comparison.
                if (ids.get(i) == 0)
                    device.putCapability(diskInfo.brand, diskInfo.sn, result.get(i));
            }
        }

        return true;
    }

}
