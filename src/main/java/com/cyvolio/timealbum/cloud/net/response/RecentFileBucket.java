/*
 * One group of recent files as Gson reads it: the entries under "list", plus "count" and
 * "firsttag". items starts as an empty list, so a reply without "list" leaves it empty.
 */
package com.cyvolio.timealbum.cloud.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新文件的分组
 */
public class RecentFileBucket {


    @Expose
    @SerializedName(value = "list")
    public List<RecentFileItem> items = new ArrayList<RecentFileItem>();

    @Expose
    @SerializedName(value = "count")
    public int count;

    @Expose
    @SerializedName(value = "firsttag")
    public long firstTag;
}
