/*
 * Mutable record of one download task: ids, name, source URL, local path, status, byte counts,
 * timing, speed figures, error details and owner. Identity rests on id alone, since equals and
 * hashCode both read only it, so records with the same id count as the same task in sets and maps
 * whatever their other fields hold. The device id is filled on demand from the URL when it was
 * never set, so calling getDeviceId can change the object.
 */
package com.cyvolio.timealbum.cloud.transmit.xldownload;

import android.text.TextUtils;

/**
 * Desc：下载任务信息
 * <p/>
 */
public class DownloadTaskInfo {
    /**
     * Sole key for equals and hashCode; changing it while the object sits in a HashSet or is a
     * HashMap key leaves it filed under the old hash and no longer findable.
     */
    private long id;
    private String name;
    private String url;
    private String localPath;
    private int status;
    private long downloadSize;
    private long totalSize;
    private long errorCode;
    private String errorMsg;
    private long createTime;
    private long completeTime;
    private long speed;
    private int xunleiSpdy;
    private long downloadDuration;
    private String cid;
    private String gcid;
    private int resUsed;
    private int resTotal;
    private int lxSpdy;
    private int vipSpdy;
    private long accSpeed;
    private long xlTaskId;
    private String userId;
    private String deviceId;
    private String xlOrigin;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(long errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public int getXunleiSpdy() {
        return xunleiSpdy;
    }

    public void setXunleiSpdy(int xunleiSpdy) {
        this.xunleiSpdy = xunleiSpdy;
    }

    public long getDownloadDuration() {
        return downloadDuration;
    }

    public void setDownloadDuration(long downloadDuration) {
        this.downloadDuration = downloadDuration;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getGcid() {
        return gcid;
    }

    public void setGcid(String gcid) {
        this.gcid = gcid;
    }

    public int getResUsed() {
        return resUsed;
    }

    public void setResUsed(int resUsed) {
        this.resUsed = resUsed;
    }

    public int getResTotal() {
        return resTotal;
    }

    public void setResTotal(int resTotal) {
        this.resTotal = resTotal;
    }

    public int getLxSpdy() {
        return lxSpdy;
    }

    public void setLxSpdy(int lxSpdy) {
        this.lxSpdy = lxSpdy;
    }

    public int getVipSpdy() {
        return vipSpdy;
    }

    public void setVipSpdy(int vipSpdy) {
        this.vipSpdy = vipSpdy;
    }

    public long getAccSpeed() {
        return accSpeed;
    }

    public void setAccSpeed(long accSpeed) {
        this.accSpeed = accSpeed;
    }

    public long getXlTaskId() {
        return xlTaskId;
    }

    public void setXlTaskId(long xlTaskId) {
        this.xlTaskId = xlTaskId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * When deviceId is null or empty it is parsed from url through DownloadConfig.getDevIdFromUrl
     * and stored in the field, so later calls return the cached value; a later setUrl does not
     * refresh a non-empty cached id, while an empty parse result is tried again on the next call.
     */
    public String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            //deviceId为空时从url中解析
            deviceId = DownloadConfig.getDevIdFromUrl(url);
        }
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getXlOrigin() {
        return xlOrigin;
    }

    public void setXlOrigin(String xlOrigin) {
        this.xlOrigin = xlOrigin;
    }

    @Override
    public boolean equals(Object obj) {
        // Two records are equal exactly when their ids match, regardless of name, url or status;
        // any object of this class or a subclass qualifies, and null or other types give false.
        if (obj != null && obj instanceof DownloadTaskInfo) {
            return this.getId() == ((DownloadTaskInfo) obj).getId();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the upper 32 bits of id onto the lower 32 with XOR, the same scheme as
        // Long.hashCode, so equal ids always give equal hashes; for example id 5 gives 5 and id
        // 4294967297 (2^32 plus 1) gives 0.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        // Prints every field; deviceId is printed from the field as is, so it shows null here
        // until getDeviceId has derived it from url.
        return "DownloadTaskInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", localPath='" + localPath + '\'' +
                ", status=" + status +
                ", downloadSize=" + downloadSize +
                ", totalSize=" + totalSize +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", createTime=" + createTime +
                ", completeTime=" + completeTime +
                ", speed=" + speed +
                ", xunleiSpdy=" + xunleiSpdy +
                ", downloadDuration=" + downloadDuration +
                ", cid='" + cid + '\'' +
                ", gcid='" + gcid + '\'' +
                ", resUsed=" + resUsed +
                ", resTotal=" + resTotal +
                ", lxSpdy=" + lxSpdy +
                ", vipSpdy=" + vipSpdy +
                ", accSpeed=" + accSpeed +
                ", xlTaskId=" + xlTaskId +
                ", userId='" + userId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", xlOrigin='" + xlOrigin + '\'' +
                '}';
    }
}
