/*
 * Gson-mapped reply that groups thumbnail paths by date.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 获取缩略图页面返回
 */
public class DevObtainFileListByDateSgmResponse extends _BaseResponse {
    @Expose
    public int rtn = -1;
    @Expose
    public ArrayList<DateData> datelist = new ArrayList<DateData>();

    public static class DateData {
        @Expose
        public long date;
        @SerializedName("albumlist")
        public ArrayList<String> thumb_path_list;
    }
}
