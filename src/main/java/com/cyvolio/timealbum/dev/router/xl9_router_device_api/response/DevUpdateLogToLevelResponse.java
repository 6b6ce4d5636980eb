package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the box's log service (xlog.csp on port 19100).
 */
public class DevUpdateLogToLevelResponse extends _BaseResponse {

    @Expose
    @SerializedName("rtn")
    public int rtn = -1;
}
