/*
 * Abstract accessor contract for a discovered device's details, with storage left to subclasses;
 * every property except the name can be set as well as read.
 */
package com.cyvolio.timealbum.dev.router.searcher;

public abstract class DeviceInfoBase {
    public DeviceInfoBase() {
    }

    public abstract String getName();

    public abstract int getPort();

    public abstract int getStatus();

    public abstract String getVersion();

    public abstract String getMac();

    public abstract int getType();

    public abstract void setType(int value);

    public abstract void setMac(String value);

    public abstract void setVersion(String value);

    public abstract void setPort(int value);

    public abstract void setStatus(int value);
}
