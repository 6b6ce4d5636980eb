/*
 * Holds a download task list reply: a total count, a return code and file entries, with setters
 * and getters.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

import com.google.gson.annotations.Expose;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDownloadFile;

import java.util.List;

/**
 * 获取下载任务文档
 */
public class DevGetDownloadFilesResponse extends _BaseResponse {
    
    @Expose
    private int total;
    
    /**
     * Stays -1 until the reply or setRtn sets it.
     */
    @Expose
    private int rtn = -1;
    
    /**
     * Has no initializer, so getFilelist returns null when the reply has no filelist.
     */
    @Expose
    private List<XLDownloadFile> filelist;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setRtn(int rtn) {
        this.rtn = rtn;
    }

    public void setFilelist(List<XLDownloadFile> filelist) {
        this.filelist = filelist;
    }

    public int getTotal() {
        return total;
    }

    public int getRtn() {
        return rtn;
    }

    public List<XLDownloadFile> getFilelist() {
        return filelist;
    }
}
