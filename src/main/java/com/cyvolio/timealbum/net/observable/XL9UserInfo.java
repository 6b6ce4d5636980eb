package com.cyvolio.timealbum.net.observable;

/**
 * The share-settings server's answer to the nearby query: ret (0 on success) and the user's
 * nearby-share switch (1 on, 0 off).
 */
public class XL9UserInfo {

    public int ret = -1;
    public int nearbyshare;

    public boolean isNearbyShareOn() {
        return nearbyshare == 1;
    }
}
