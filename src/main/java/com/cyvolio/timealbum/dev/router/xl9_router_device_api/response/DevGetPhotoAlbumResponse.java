/*
 * Gson-mapped listing of one router directory: return code, requested path, total and entries.
 * Each File entry works out lazily whether it is a folder and prints itself as compact JSON.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cyvolio.timealbum.tools.GsonProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取路由器服务端的文件路径列表
 */
public class DevGetPhotoAlbumResponse extends _BaseResponse {
    /**
     * Boxed Long, so it is null rather than 0 when the reply has no rtn.
     */
    @Expose
    @SerializedName("rtn")
    public Long rtn;
    @Expose
    @SerializedName("path")
    public String path; // 所请求的路径目录
    @Expose
    @SerializedName("total")
    public int total;
    @Expose
    @SerializedName("filelist")
    public List<File> filelist = new ArrayList<File>();

    public class File {

        @Expose
        @SerializedName("name")
        public String name; // 文件名

        @Expose
        @SerializedName("path")
        public String path;
        @Expose
        @SerializedName("size")
        public long size; // 文件大小
        @Expose
        @SerializedName("attribute")
        public String attribute;

        Boolean mIsDir;

        public boolean isDir() {
            if (mIsDir == null) {
                // Computed once and cached in mIsDir. A null attribute throws NullPointerException
                // here; for example "10" counts as a folder and "0" does not.
                mIsDir = new Boolean(attribute.contains("1")); // attribute中含有"1"即视为文件夹
            }
            return mIsDir;
        }

        @Override
        public String toString() {
            return GsonProvider.getInstance().getGsonCompact().toJson(this);
        }

    }

}
