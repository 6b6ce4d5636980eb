/*
 * Handles an error from a box-status request for one device: it logs the device's hardware version
 * with the error, then reports a failed server ping, the same outcome BoxStatusAction gives a bad
 * reply.
 */
package com.cyvolio.timealbum.dev.devicemanager;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;

import rx.functions.Action1;

class BoxStatusErrorAction implements Action1<Throwable> {


    final XZBDeviceHeartbeat heartbeat;
    final XLDevice device;

    BoxStatusErrorAction(XZBDeviceHeartbeat heartbeat, XLDevice device) {
        this.heartbeat = heartbeat;
        this.device = device;
    }

    @Override
    public void call(Throwable throwable) {
        onBoxStatusError(throwable);
    }

    public void onBoxStatusError(Throwable throwable) {
        XLLog.d(XZBDeviceHeartbeat.TAG, "requestBoxStatus onError deviceId = " + device.getHardwareVersion() + ", throwable = " + throwable.toString());
        heartbeat.notifyPingServerFail(device);
    }
}
