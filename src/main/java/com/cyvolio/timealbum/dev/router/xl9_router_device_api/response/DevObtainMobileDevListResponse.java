/*
 * Gson-mapped reply with a return code, a total and Album entries read from the devicelist key.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.Album;

import java.util.ArrayList;
import java.util.List;

public class DevObtainMobileDevListResponse extends _BaseResponse {
    
    /**
     * Has no initializer here, so a missing rtn reads 0.
     */
    @Expose
    public int rtn;
    
    @Expose
    public int total;
    
    @Expose
    @SerializedName("devicelist")
    public List<Album> devlist = new ArrayList<Album>();
}
