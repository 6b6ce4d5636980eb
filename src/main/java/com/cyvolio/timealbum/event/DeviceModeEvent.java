/*
 * Reports a mode value for an XLDevice; the constructor sets no cookie, error or user data.
 */
package com.cyvolio.timealbum.event;

import com.cyvolio.timealbum.dev.XLDevice;

/**
 * 设备信息的事件
 * 
 */
public class DeviceModeEvent extends BaseEvent {
    // 标志位
    public static final int FLAG_1 = 1;
    /**
     * Each flag is a single bit, at positions 0, 4, 8, 12 and 16, so any set of them can be ORed
     * together and tested with a mask without overlap.
     */
    public static final int FLAG_16 = 1 << 4;
    public static final int FLAG_256 = 1 << 8;
    public static final int FLAG_4096 = 1 << 12;
    public static final int FLAG_65536 = 1 << 16;

    private XLDevice device;
    private int mode;

    public DeviceModeEvent(XLDevice device, int mode) {
        super();

        setDevice(device);
        setMode(mode);
    }

    public XLDevice getDevice() {
        return device;
    }

    public void setDevice(XLDevice device) {
        this.device = device;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

}
