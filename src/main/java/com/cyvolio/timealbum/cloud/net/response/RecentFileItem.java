/*
 * One recent-file entry, with its path, time and size. Its type is nested as a JSON object with an
 * id, in the same shape RecentAddFileTask sends.
 */
package com.cyvolio.timealbum.cloud.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RecentFileItem {

    @Expose
    @SerializedName(value ="tagPath")
    public String tagPath;

    @Expose
    @SerializedName(value ="tagDateTime")
    public long tagDateTime;

    @Expose
    @SerializedName(value ="tagTypeObject")
    public TagTypeObject tagType;

    @Expose
    @SerializedName(value ="tagFileSize")
    public long tagFileSize;




}
