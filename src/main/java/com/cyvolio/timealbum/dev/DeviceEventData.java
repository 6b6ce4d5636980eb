/*
 * Plain public-field holder for a device's id, name and integer online status, set in the
 * constructor.
 */
package com.cyvolio.timealbum.dev;

public class DeviceEventData {
    public String deviceid;
    public String devicename;
    public int onlinestatus;

    public DeviceEventData(String deviceid, String devicename, int onlinestatus) {
        this.deviceid = deviceid;
        this.devicename = devicename;
        this.onlinestatus = onlinestatus;
    }
}
