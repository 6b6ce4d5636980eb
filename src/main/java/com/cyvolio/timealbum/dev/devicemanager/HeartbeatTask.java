/*
 * Runs one heartbeat tick: it pings all devices only while the heartbeat is active, then schedules
 * the next tick.
 */
package com.cyvolio.timealbum.dev.devicemanager;

class HeartbeatTask implements Runnable {
    final XZBDeviceHeartbeat heartbeat;

    HeartbeatTask(XZBDeviceHeartbeat heartbeat) {
        this.heartbeat = heartbeat;
    }

    @Override
    public synchronized void run() {
        if (heartbeat.isActive()) {
            heartbeat.pingAllDevices();
        }
        // This runs even when inactive, so ticks keep coming and pinging resumes once
        // setActive(true) is called.
        heartbeat.schedulePing();
    }
}
