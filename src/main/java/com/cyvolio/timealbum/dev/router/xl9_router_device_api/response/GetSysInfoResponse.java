package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLSysInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of getsysinfo?v=2 on port 9000: the system info with the rtn code.
 */
public class GetSysInfoResponse extends XLSysInfo {

    @Expose
    @SerializedName("rtn")
    public int rtn = -1;
}
