package com.cyvolio.common.lixian;

/**
 * The signed-in user that every offline-space request is sent for.
 */
public class XLLX_INITDATA {
    public long userId;
    public String userJumpKey = "";
    public String userSessionId = "";
    public byte userVipLevel;
    public String peerId = "";
}
