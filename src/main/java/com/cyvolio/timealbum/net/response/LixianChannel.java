package com.cyvolio.timealbum.net.response;

/**
 * The speed-up channel of a remote-download task; speed in bytes per second.
 */
public class LixianChannel implements java.io.Serializable {

    private int type;
    private int opened;
    private long speed;
    private long dlBytes;

    public int getType() {
        return type;
    }

    public int getOpened() {
        return opened;
    }

    public long getSpeed() {
        return speed;
    }

    /** Bytes fetched through this channel. */
    public long getDlBytes() {
        return dlBytes;
    }
}
