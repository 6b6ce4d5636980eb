/*
 * Event that names the device whose attribute changed and which attribute it was.
 */
package com.cyvolio.timealbum.event;

/**
 * 设备属性发生变化
 *
 */
public class DeviceAtrributeChangeEvent extends BaseEvent {

    public DeviceAtrributeChangeEvent(String deviceid, int attributetype) {
        setAttributeType(attributetype);
        setDeviceId(deviceid);

    }

    private String mDeviceId; // 被改变的设备id
    /**
     * An opaque int code; this class defines no values for it.
     */
    private int mAttributeType; // 哪种属性改变了

    public int getAttributeType() {
        return mAttributeType;
    }

    public void setAttributeType(int mAttributeType) {
        this.mAttributeType = mAttributeType;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

}
