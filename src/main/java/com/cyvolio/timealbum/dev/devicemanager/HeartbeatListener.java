/*
 * Ties a state result to the heartbeat's active flag. Success turns pinging on and refreshes the
 * current device in XZBDeviceManager, while failure turns pinging off.
 */
package com.cyvolio.timealbum.dev.devicemanager;

import com.cyvolio.timealbum.dev.StateListener;

class HeartbeatListener implements StateListener {
    final XZBDeviceHeartbeat heartbeat;

    HeartbeatListener(XZBDeviceHeartbeat heartbeat) {
        this.heartbeat = heartbeat;
    }

    @Override
    public void onSuccess() {
        heartbeat.setActive(true);
        XZBDeviceManager.getInstance().refreshCurrentDevice();
    }

    @Override
    public void onFailure() {
        heartbeat.setActive(false);
    }
}
