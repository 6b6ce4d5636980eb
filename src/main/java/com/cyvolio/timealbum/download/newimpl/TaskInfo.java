/*
 * A plain holder: every field has a getter and setter with no checks. The only logic is the
 * Parcelable pair, which writes all twenty fields in a fixed order and reads them back in that
 * order in the Parcel constructor. CREATOR is what Android uses to rebuild one.
 */
package com.cyvolio.timealbum.download.newimpl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file being copied from the box to the phone: one row of the "taskinfo" table. The cache
 * screen hands lists of them to its tabs in fragment arguments.
 */
public class TaskInfo implements Parcelable {

    private String taskId;
    private String taskName;
    private String taskUrl;
    private int taskStatus;
    private int taskType;
    private long fileSize;
    /**
     * Nothing here ties downloadSize to fileSize or keeps it at or below it.
     */
    private long downloadSize;
    /**
     * Read by getSavePath but set by setFileSavePath; the two names differ.
     */
    private String savePath;
    private int needStop;
    private String thumbnailUrl;
    private int fileType;
    private long videoDuration;
    private int errorCode;
    private String errorMsg;
    private long createTime;
    private long completeTime;
    /**
     * Crosses the parcel as an int, since a boolean is written as 1 or 0.
     */
    private boolean hasThumbnail;
    private long lastTimeStamp;
    private long lastDownloadSize;
    /**
     * Stored like the other values; no code here derives it from lastTimeStamp or
     * lastDownloadSize.
     */
    private long nowSpeed;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskUrl() {
        return taskUrl;
    }

    public void setTaskUrl(String taskUrl) {
        this.taskUrl = taskUrl;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    /** The folder the file is saved in. */
    public String getSavePath() {
        return savePath;
    }

    public void setFileSavePath(String savePath) {
        this.savePath = savePath;
    }

    public int getNeedStop() {
        return needStop;
    }

    public void setNeedStop(int needStop) {
        this.needStop = needStop;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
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

    public boolean hasThumbnail() {
        return hasThumbnail;
    }

    public void setHasThumbnail(boolean hasThumbnail) {
        this.hasThumbnail = hasThumbnail;
    }

    public long getLastTimeStamp() {
        return lastTimeStamp;
    }

    public void setLastTimeStamp(long lastTimeStamp) {
        this.lastTimeStamp = lastTimeStamp;
    }

    public long getLastDownloadSize() {
        return lastDownloadSize;
    }

    public void setLastDownloadSize(long lastDownloadSize) {
        this.lastDownloadSize = lastDownloadSize;
    }

    public long getNowSpeed() {
        return nowSpeed;
    }

    public void setNowSpeed(long nowSpeed) {
        this.nowSpeed = nowSpeed;
    }

    /**
     * Leaves every field at its Java default: null text, zero numbers, false.
     */
    public TaskInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A Parcel has no field names, so a field
     * added, removed or moved on one side must change on the other at the same place, or every
     * later value is misread.
     */
    protected TaskInfo(Parcel in) {
        taskId = in.readString();
        taskName = in.readString();
        taskUrl = in.readString();
        taskStatus = in.readInt();
        taskType = in.readInt();
        fileSize = in.readLong();
        downloadSize = in.readLong();
        savePath = in.readString();
        needStop = in.readInt();
        thumbnailUrl = in.readString();
        fileType = in.readInt();
        videoDuration = in.readLong();
        errorCode = in.readInt();
        errorMsg = in.readString();
        createTime = in.readLong();
        completeTime = in.readLong();
        // Any nonzero int reads as true, matching the 1 or 0 written below.
        hasThumbnail = in.readInt() != 0;
        lastTimeStamp = in.readLong();
        lastDownloadSize = in.readLong();
        nowSpeed = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings may be null; writeString records that and readString gives null back.
        dest.writeString(taskId);
        dest.writeString(taskName);
        dest.writeString(taskUrl);
        dest.writeInt(taskStatus);
        dest.writeInt(taskType);
        dest.writeLong(fileSize);
        dest.writeLong(downloadSize);
        dest.writeString(savePath);
        dest.writeInt(needStop);
        dest.writeString(thumbnailUrl);
        dest.writeInt(fileType);
        dest.writeLong(videoDuration);
        dest.writeInt(errorCode);
        dest.writeString(errorMsg);
        dest.writeLong(createTime);
        dest.writeLong(completeTime);
        // Written as 1 or 0 because the boolean is carried as an int here.
        dest.writeInt(hasThumbnail ? 1 : 0);
        dest.writeLong(lastTimeStamp);
        dest.writeLong(lastDownloadSize);
        dest.writeLong(nowSpeed);
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR when unparceling; without it a list
     * put in the arguments cannot be rebuilt.
     */
    public static final Creator<TaskInfo> CREATOR = new Creator<TaskInfo>() {
        @Override
        public TaskInfo createFromParcel(Parcel in) {
            return new TaskInfo(in);
        }

        @Override
        public TaskInfo[] newArray(int size) {
            // Gives an array of nulls of the asked size, for Parcel's typed-array reads.
            return new TaskInfo[size];
        }
    };
}
