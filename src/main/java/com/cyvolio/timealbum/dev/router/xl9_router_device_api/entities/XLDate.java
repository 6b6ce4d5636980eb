package com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One date entry from the device. The JSON names piccount, videocount and date map to these
 * fields.
 */
public class XLDate {
    @Expose
    @SerializedName("piccount")
    public int imgCount;
    @Expose
    @SerializedName("videocount")
    public int videoCount;
    @Expose
    @SerializedName("date")
    public long time;
}
