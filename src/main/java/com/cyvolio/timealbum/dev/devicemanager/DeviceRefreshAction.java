/*
 * An RxJava Action0 that, when invoked, asks the heartbeat to reset the ping state of the one
 * device it was built with.
 */
package com.cyvolio.timealbum.dev.devicemanager;

import com.cyvolio.timealbum.dev.XLDevice;

import rx.functions.Action0;

class DeviceRefreshAction implements Action0 {


    final XZBDeviceHeartbeat heartbeat;
    final XLDevice device;

    DeviceRefreshAction(XZBDeviceHeartbeat heartbeat, XLDevice device) {
        this.heartbeat = heartbeat;
        this.device = device;
    }

    @Override
    public void call() {
        heartbeat.resetDevicePing(device);
    }
}
