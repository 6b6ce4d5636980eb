/*
 * Gson model of one recent-file entry: its time tag, file size, path and a nested type object,
 * each read from a tag-prefixed JSON key.
 */
package com.cyvolio.timealbum.cloud.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RecentRecord {
    @SerializedName("tagDateTime")
    @Expose
    public long tagDateTime;
    @SerializedName("tagFileSize")
    @Expose
    public long tagFileSize;
    @SerializedName("tagPath")
    @Expose
    public String tagPath;
    @SerializedName("tagTypeObject")
    @Expose
    public RecentTagTypeObject tagTypeObject;
}
