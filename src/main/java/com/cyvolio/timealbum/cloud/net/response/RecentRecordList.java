/*
 * Gson model of one group of recent records, holding the entries under "list" together with the
 * group's "firsttag" and "count" values as they are received.
 */
package com.cyvolio.timealbum.cloud.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RecentRecordList {
    @SerializedName("list")
    @Expose
    public List<RecentRecord> list = new ArrayList<RecentRecord>();
    @SerializedName("firsttag")
    @Expose
    public long firsttag;
    @SerializedName("count")
    @Expose
    public int count;

}
