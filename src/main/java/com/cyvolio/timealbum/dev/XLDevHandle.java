/*
 * Abstract device handle that implementations read from a byte buffer and write back with
 * toByteArray. It also exposes online state, IP, id, name and router name, and getMac is
 * deprecated.
 */
package com.cyvolio.timealbum.dev;

public abstract class XLDevHandle {
    public abstract boolean fromByteArray(byte[] data, int len, int offset);

    public abstract byte[] toByteArray();

    public abstract void setIP(String ip);

    public abstract void setOnline(boolean online);

    public abstract boolean isOnline();

    public abstract String getID();

    @Deprecated
    public abstract String getMac();

    public abstract String getIP();

    public abstract String getName();

    public abstract void setName(String name);

    public abstract String getRouterName();
}
