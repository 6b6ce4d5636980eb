/*
 * Sends a heartbeat request to the current device to test remote reachability, and
 * RemoteConnectResponseCallback reports the outcome. Without a current device, nothing is sent and
 * no result is posted.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.HeartbeatRequest;
import com.cyvolio.timealbum.net.RequestManager;

class RemoteConnectCheckTask implements Runnable {

    final DiagnosePresenter presenter;
    final int messageWhat;

    RemoteConnectCheckTask(final DiagnosePresenter presenter, final int messageWhat) {
        this.presenter = presenter;
        this.messageWhat = messageWhat;
    }

    @Override
    public void run() {
        XLDevice curDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (curDevice != null) {
            // The sequence number goes into the request as its flag, so the callback can drop
            // replies from older checks.
            int seq = ++presenter.remoteCheckSeq;
            HeartbeatRequest req = new HeartbeatRequest(curDevice, new RemoteConnectResponseCallback(RemoteConnectCheckTask.this), seq);
            // resultText holds whatever account DeviceSearchListener last stored, so it is filled
            // only if an earlier device search found a match.
            req.buildUrl(true, presenter.resultText);
            RequestManager.getInstance().sendRequest(req);
        }
    }

}
