/*
 * Runnable that sends one heartbeat request to the current device with a fresh sequence number;
 * DeviceRequestCallback then posts the result.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.HeartbeatRequest;
import com.cyvolio.timealbum.net.RequestManager;

class DeviceRequestTask implements Runnable {
    final DiagnosePresenter presenter;
    final int messageWhat;

    DeviceRequestTask(DiagnosePresenter presenter, int what) {
        this.presenter = presenter;
        this.messageWhat = what;
    }

    @Override
    public void run() {
        XLDevice devByKey = XZBDeviceManager.getInstance().getCurrentDevice();
        // Without a current device nothing is sent, so this run posts no result message.
        if (devByKey != null) {
            // Bumping heartbeatSeq before sending makes every earlier heartbeat stale; from 4 this
            // sends 5.
            int seq = this.presenter.heartbeatSeq + 1;
            this.presenter.heartbeatSeq = seq;
            HeartbeatRequest heartbeatRequest = new HeartbeatRequest(devByKey, new DeviceRequestCallback(this), seq);
            heartbeatRequest.buildUrl(false, "");
            RequestManager.getInstance().addRequest(heartbeatRequest);
        }
    }
}
