package com.cyvolio.timealbum.net.observable;

/**
 * The user's nearby-share switch as the box keeps it (a getvalue reply for the key
 * "nearbyshare").
 */
public class XL9UserInfo {

    public int rtn = -1;
    public String key;
    public String value;

    public boolean isNearbyShareOn() {
        return "1".equals(value);
    }
}
