/*
 * Gson-mapped status of one upload: return code, path, status and size.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 获得上传状态
 */
public class DevGetBackupStatusResponse extends _BaseResponse {

    @Expose
    @SerializedName("rtn")
    public int rtn = -1;

    @Expose
    @SerializedName("path")
    public String path;

    @Expose
    @SerializedName("status")
    public int status;

    @Expose
    @SerializedName("size")
    public long size;

    /**
     * Values the status field is compared against; status defaults to 0, which matches NotExist
     * when the reply leaves it out.
     */
    public static interface STATUS {
        public static final int NotExist = 0;
        public static final int Complete = 1;
        public static final int Continue = 2;
    }
}
