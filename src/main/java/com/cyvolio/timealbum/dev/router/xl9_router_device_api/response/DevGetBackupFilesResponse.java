/*
 * Holds a Gson-mapped page of backed-up files and turns its Album entries into app file objects
 * for a given device. convertToXLFile builds the converted list once and caches it in mXLFiles.
 * getXLFiles returns that cache, so it is null until convertToXLFile has run on a non-null
 * filelist.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.Album;
import com.cyvolio.timealbum.dev.xl_file.ImageFile;
import com.cyvolio.timealbum.dev.xl_file.VideoFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.GsonProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 获得上传文件列表
 */
public class DevGetBackupFilesResponse extends _BaseResponse {

    @Expose
    @SerializedName("total")
    private int total;

    @Expose
    @SerializedName("rtn")
    private int rtn = -1;

    @Expose
    @SerializedName("filelist")
    private List<Album> filelist;

    public int getTotal() {
        return total;
    }

    public int getRtn() {
        return rtn;
    }

    public List<Album> getAlbumlist() {
        return filelist;
    }

    private List<XLFileBase> mXLFiles;

    public List<XLFileBase> convertToXLFile(XLDevice device) {
        // Later calls return the cache, even when a different device is passed.
        if (mXLFiles != null)
            return mXLFiles;
        if (filelist == null)
            return null;
        mXLFiles = new ArrayList<XLFileBase>();
        // Albums that are neither image nor video are dropped, so the result can be shorter than
        // getFileCount.
        for (Album album : filelist) {
            if (album.isImage()) {
                mXLFiles.add(ImageFile.fromAlbum(device, album));
            } else if (album.isVideo()) {
                mXLFiles.add(VideoFile.fromAlbum(device, album));
                XLLog.d("DevGetBackupFilesResponse", GsonProvider.getInstance().getGson().toJson(album));
            }
        }
        return mXLFiles;
    }

    public List<XLFileBase> getXLFiles() {
        return mXLFiles;
    }

    public int getFileCount() {
        // Counts raw entries, including those convertToXLFile drops.
        return filelist == null ? 0 : filelist.size();
    }

}
