/*
 * Maps a device response that gives, for one path, the number of files and the number of
 * directories it holds.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class XLFileCntRtnResult  {
    @Expose
    @SerializedName("path")
    public String path;
    //file文件个数
    @Expose
    @SerializedName("filecnt")
    public int filecnt;
    //dir文件夹个数
    @Expose
    @SerializedName("dircnt")
    public int dircnt;
}
