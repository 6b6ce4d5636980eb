package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLSdCard;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of dlna getsdinfo: the card's fields with the rtn code.
 */
public class XLSdCardResponse extends XLSdCard {

    @Expose
    @SerializedName("rtn")
    public int rtn = -1;
}
