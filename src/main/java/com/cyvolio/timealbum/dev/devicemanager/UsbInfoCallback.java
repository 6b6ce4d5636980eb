/*
 * Forwards each USB info result for one device, whatever its code, to the heartbeat's
 * handlePartitionResult before the base callback runs, and returns the base callback's result.
 */
package com.cyvolio.timealbum.dev.devicemanager;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;

class UsbInfoCallback extends DeviceCallback {
    final XZBDeviceHeartbeat heartbeat;
    final XLDevice device;

    UsbInfoCallback(XZBDeviceHeartbeat heartbeat, XLDevice device) {
        this.heartbeat = heartbeat;
        this.device = device;
    }

    @Override
    public boolean onUsbInfoResult(int code, String opId, int requestId, XLUSBInfoResponse usbInfoResponse) {
        heartbeat.handlePartitionResult(this.device, code, usbInfoResponse);
        return super.onUsbInfoResult(code, opId, requestId, usbInfoResponse);
    }
}
