/*
 * Runs on a background thread for CheckLanDeviceRequest. It starts or joins a local device search
 * and then, if a current device exists, queues a heartbeat to it built with the request's peerId
 * and answered by CheckLanDeviceCallback.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.HeartbeatRequest;
import com.cyvolio.timealbum.net.RequestManager;

class LanSearchTask implements Runnable{
    final CheckLanDeviceRequest request;
    LanSearchTask(CheckLanDeviceRequest checkLanDeviceRequest) {
        this.request = checkLanDeviceRequest;
    }
    @Override
    public void run() {
        // The device is read before the search begins, so the heartbeat targets the device that
        // was current at that moment.
        XLDevice xlDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        request.searchLanDevices();

        if (xlDevice != null) {
            HeartbeatRequest req = new HeartbeatRequest(xlDevice, new CheckLanDeviceCallback(this), 0);
            req.buildUrl(true, request.peerId);
            RequestManager.getInstance().addRequest(req);
        }

    }
}
