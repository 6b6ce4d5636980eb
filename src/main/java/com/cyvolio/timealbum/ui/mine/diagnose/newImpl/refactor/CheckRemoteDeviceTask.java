/*
 * Sends one heartbeat request to the current device through the app's network RequestManager, and
 * CheckRemoteDeviceCallback turns the response into this request's outcome.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.HeartbeatRequest;
import com.cyvolio.timealbum.net.RequestManager;

class CheckRemoteDeviceTask implements Runnable {
    final CheckRemoteDeviceRequest request;

    CheckRemoteDeviceTask(CheckRemoteDeviceRequest checkRemoteDeviceRequest) {
        this.request = checkRemoteDeviceRequest;
    }

    @Override
    public void run() {
        XLDevice curDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        // With no current device, nothing is sent, so neither success nor failure is ever reported
        // for this run.
        if (curDevice != null) {
            HeartbeatRequest cip = new HeartbeatRequest(curDevice, new CheckRemoteDeviceCallback(this), 0);
            cip.buildUrl(false, "");
            RequestManager.getInstance().addRequest(cip);
        }
    }
}
