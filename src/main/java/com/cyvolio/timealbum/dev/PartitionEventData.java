/*
 * Extends device event data with the total size, used size and a parent id, which are stored in
 * private fields that only the constructor sets.
 */
package com.cyvolio.timealbum.dev;

public class PartitionEventData extends DeviceEventData {
    private long totalsize;
    private long usedsize;
    private String fatherid;

    public PartitionEventData(String deviceid, String devicename, int onlinestatus, long totalsize, long usedsize, String fatherid) {
        super(deviceid, devicename, onlinestatus);
        this.totalsize = totalsize;
        this.usedsize = usedsize;
        this.fatherid = fatherid;
    }
}
