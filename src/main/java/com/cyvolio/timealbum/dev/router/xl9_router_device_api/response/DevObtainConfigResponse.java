/*
 * Reply to a config request: the configuration fields inherited from XLDevConfig plus a
 * Gson-mapped return code.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;

public class DevObtainConfigResponse extends XLDevConfig {
    
    @Expose
    @SerializedName("rtn")
    public int rtn;
    
}
