/*
 * Handles the result of a local ping to one device, choosing through the heartbeat between
 * retrying, failing and succeeding.
 */
package com.cyvolio.timealbum.dev.devicemanager;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.XLDevice;

class DeviceStatusCallback extends DeviceCallback {

    final XZBDeviceHeartbeat heartbeat;
    final XLDevice device;

    DeviceStatusCallback(XZBDeviceHeartbeat heartbeat, XLDevice device) {
        this.heartbeat = heartbeat;
        this.device = device;
    }
    @Override
    public boolean onLongResult(int errorCode, String opId, int requestId,
                                long result) {
        boolean ret = false;
        // On error, a retry that shouldRetryPing allows only increments the retry count. When it
        // refuses, the type code is reset to 0 and the local failure is reported. Either way false
        // is returned.
        if (errorCode != 0) {
            if (heartbeat.shouldRetryPing(device)) {
                heartbeat.incrementPingRetry(device);
            } else {
                device.setTypeCode(0);
                heartbeat.handlePingLocalFail(device);
            }
        } else {
            // Only on success does the base callback run, and its return value becomes the result.
            device.setTypeCode(0);
            heartbeat.handlePingLocalSuccess(device, result);
            ret = super.onLongResult(errorCode, opId, requestId, result);
        }
        return ret;
    }
}
