/*
 * Maps the device's SD card status report: a state code, total and used capacity, per-type file
 * counts, and backup tallies.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class XLSdCard {

    /**
     * Values for status, as listed in the field comment; 0 means no card is inserted, and 1 to 6
     * cover the progress of backup and space release.
     */
    public interface SD_STATUS {
        int SD_NOT_INSERTED = 0;
        int SD_BACKUPING = 1;
        int SD_BACKUP_SUCCESS = 2;
        int SD_BACKUP_ABORT = 3;
        int SD_RELEASING_ROOM = 4;
        int SD_RELEASE_DONE = 5;
        int SD_RELEASE_ABORT = 6;
    }
    @Expose
    @SerializedName("state")
    public int status;  // 0:未插入,1:正在备份,2:备份成功,3: 中断备份,4:正在释放空间,5:成功释放空间,6:中断释放

    /**
     * Free space is not sent; it can be derived as totalsize minus usedsize, both taken from the
     * "size" and "used" keys.
     */
    @Expose
    @SerializedName("size")
    public long totalsize;
    @Expose
    @SerializedName("used")
    public long usedsize;

    @Expose
    @SerializedName("ifiles")
    public int imageFiles;  //photo number
    @Expose
    @SerializedName("vfiles")
    public int videoFiles;  //video number

    @Expose
    @SerializedName("totalfiles")
    public int totalfiles;

    @Expose
    @SerializedName("repeatfiles")
    public int repeatFiles;//备份过滤的文件个数
    @Expose
    @SerializedName("backupedfiles")
    public int backupedfiles;//备份成功的文件个数
    @Expose
    @SerializedName("sdbrand")
    public String sdbrand;



}
