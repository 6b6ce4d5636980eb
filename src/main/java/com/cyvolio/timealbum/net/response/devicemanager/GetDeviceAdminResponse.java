package com.cyvolio.timealbum.net.response.devicemanager;

/**
 * Reply of the dm server's getadmin: who administers the box.
 */
public class GetDeviceAdminResponse {

    public int ret = -1;
    public String admin_userid;
}
