/*
 * Event with public, mutable fields for a connect type, a connected flag and a device id, all set
 * by the constructor.
 */
package com.cyvolio.timealbum.event.data;

import com.cyvolio.timealbum.event.BaseEvent;

public class DeviceConnecteEvent extends BaseEvent {
    public int connectType;

    public boolean isConnected;
    
    public String deviceId;

    public DeviceConnecteEvent(int connectType, boolean isConnected, String deviceId) {
        this.connectType = connectType;
        this.isConnected = isConnected;
        this.deviceId = deviceId;
    }
}
