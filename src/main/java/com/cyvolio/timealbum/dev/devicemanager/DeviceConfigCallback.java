package com.cyvolio.timealbum.dev.devicemanager;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;

class DeviceConfigCallback extends DeviceCallback {
    final XL9XZBDevice device;
    DeviceConfigCallback(XL9XZBDevice device) {
        this.device = device;
    }

    @Override
    public boolean onDevConfigResult(int code, String opId, int requestId, XLDevConfig config) {
        // Path fields change only on code 0, but the base callback still runs for every code.
        if (code == 0) {
            device.userPrivatePath = config.userPrivatePath;
            device.userSharedPath = config.userSharedPath;
        }
        return super.onDevConfigResult(code, opId, requestId, config);
    }
}
