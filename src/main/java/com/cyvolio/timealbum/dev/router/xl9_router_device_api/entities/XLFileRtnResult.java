/*
 * Carries a per-path result code returned by the device, to be compared against ResultType.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class XLFileRtnResult {
    @Expose
    @SerializedName(value = "path")
    public String path;

    @Expose
    @SerializedName(value = "result")
    public int result;

    /**
     * Values for result: 0 means success, and each nonzero constant names a kind of failure.
     */
    public interface ResultType {
        public static final int success = 0;
        public static final int fail = 1;
        public static final int file_not_exit = 2;
        public static final int un_authorized = 3;
    }
}
