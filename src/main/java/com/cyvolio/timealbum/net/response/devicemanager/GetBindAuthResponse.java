package com.cyvolio.timealbum.net.response.devicemanager;

/**
 * Reply of the dm server's get_bindauth: 0 when others may bind the box without asking.
 */
public class GetBindAuthResponse {

    public int ret = -1;
    public int auth;
}
