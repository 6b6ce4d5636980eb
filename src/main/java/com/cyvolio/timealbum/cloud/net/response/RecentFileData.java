/*
 * The payload of the list reply, as Gson reads it: the recent-file groups from the "array" key and
 * the "firstTime" string.
 */
package com.cyvolio.timealbum.cloud.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RecentFileData {

    @Expose
    @SerializedName(value = "array")
    public List<RecentFileBucket> groups = new ArrayList<RecentFileBucket>();


    @Expose
    @SerializedName(value = "firstTime")
    public String firstTime;
}
