/*
 * Fields are named for the reply's JSON keys rtn and tagid; rtn stays -1 when that key is absent.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of dlna updatetag.
 */
public class DevUpdateTagResponse extends _BaseResponse {

    @Expose
    @SerializedName("rtn")
    public int rtn = -1;

    @Expose
    @SerializedName("tagid")
    public int tagid;
}
