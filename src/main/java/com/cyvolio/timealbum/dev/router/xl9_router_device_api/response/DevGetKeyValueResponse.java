package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

import com.google.gson.annotations.Expose;

/**
 * 获取路由器配置的返回
 */
public class DevGetKeyValueResponse extends _BaseResponse {

    @Expose
    private int rtn = -1; // 状态码

    @Expose
    private String value; // 对应key的value

    @Expose
    private String key; // 需要获取value的的key

    public void setRtn(int rtn) {
        this.rtn = rtn;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getRtn() {
        return rtn;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    /**
     * Boolean.valueOf gives true only for "true" in any case. Any other text gives false; a missing value gives def.
     */
    public boolean getBooleanKey(boolean def) {
        try {
            if (value != null) {
                def = Boolean.valueOf(value);
            }
        } catch (Exception e) {
        }
        return def;
    }

}
