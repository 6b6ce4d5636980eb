/*
 * On a successful device-info result, reads the firmware version from the JSON response and passes
 * it to the device's setBoxVersion with true.
 */
package com.cyvolio.timealbum.dev.devicemanager;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetDeviceInfoResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

class DeviceInfoCallback extends DeviceCallback {
    final XL9XZBDevice device;
    DeviceInfoCallback(XL9XZBDevice device) {
        this.device = device;
    }

    @Override
    public boolean onDeviceInfoResult(int code, String response, int requestId) {

        if (code == 0) {
            // Any exception while parsing or applying the version is caught and dropped; results
            // with a nonzero code are not read at all.
            try {
                DevGetDeviceInfoResponse info = GsonProvider.getInstance().getGson().fromJson(response, DevGetDeviceInfoResponse.class);
                device.setBoxVersion(info.getFwver(), true);
            } catch (Exception e) {
            }
        }
        // Returns true for every code, without calling the base callback.
        return true;
    }
}
