/*
 * Wraps a box-status request for one device as a Runnable, so running it later asks the heartbeat
 * to query that device.
 */
package com.cyvolio.timealbum.dev.devicemanager;

import com.cyvolio.timealbum.dev.XLDevice;

class DeviceCheckTask implements Runnable {
    final XZBDeviceHeartbeat heartbeat;
    final XLDevice device;

    DeviceCheckTask(XZBDeviceHeartbeat heartbeat, XLDevice device) {
        this.heartbeat = heartbeat;
        this.device = device;
    }

    @Override
    public void run() {
        heartbeat.requestBoxStatus(device);
    }
}
