/*
 * Gson model of the recent-file response, holding record groups under "array" and a "firstTime"
 * string. A new instance starts with an empty list.
 */
package com.cyvolio.timealbum.cloud.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RecentData {
    @SerializedName("array")
    @Expose
    public List<RecentRecordList> array = new ArrayList<RecentRecordList>();
    @SerializedName("firstTime")
    @Expose
    public String firstTime;
}
