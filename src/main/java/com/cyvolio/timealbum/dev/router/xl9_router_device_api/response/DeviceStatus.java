package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the dlna heartbeat. status is a bit set, sent as a number or as a hex string "0x...".
 */
public class DeviceStatus extends _BaseResponse {

    @Expose
    @SerializedName("rtn")
    public int rtn = -1;

    @Expose
    @SerializedName("status")
    public String status;

    /**
     * An empty or unreadable status gives 0.
     */
    public long getNumberStatus() {
        if (status == null) {
            return 0;
        }
        String value = status.trim();
        try {
            if (value.startsWith("0x") || value.startsWith("0X")) {
                return Long.parseLong(value.substring(2), 16);
            }
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean success() {
        return rtn == 0;
    }

    @Override
    public String toString() {
        return "DeviceStatus{rtn=" + rtn + ", status=" + status + "}";
    }
}
