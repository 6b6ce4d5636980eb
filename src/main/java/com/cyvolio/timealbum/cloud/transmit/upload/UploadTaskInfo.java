/*
 * Holds one upload task. Its 17 stored fields mirror the columns of the taskinfo table and travel
 * through Parcel in a fixed order. Four more fields (last timestamp, last upload size, current
 * speed and target folder name) live only in memory. createUploadTask builds a new waiting task
 * from a local file and a target folder, and equals and hashCode rest on taskId alone.
 */
package com.cyvolio.timealbum.cloud.transmit.upload;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.a.EmptyHolder;

import java.io.File;

public class UploadTaskInfo extends EmptyHolder implements Parcelable {
    /**
     * Android reads this field by name to rebuild instances from a Parcel.
     */
    public static final Creator<UploadTaskInfo> CREATOR = new UploadTaskInfoCreator();
    private long createTime;//任务创建时间
    private String deviceId;//任务创建者所在设备的ID
    private int errorCode;//上传失败错误码
    private String errorMsg;//上传失败错误信息
    private int fileType;//上传文件的类型
    private long uploadSize;//已上传文件的大小
    private long fileSize;//上传文件的总大小
    private String upfinfoUrl;//用于查询上传状态的URL
    private String taskId;//任务ID(唯一标识码)
    private int needStop;//是否需要暂停
    private long completeTime;//任务完成时间
    private String taskName;//任务名称
    private String localFilePath;//待上传本地文件路径
    private String remoteDir;//上传到云端的哪个文件夹
    private int taskStatus;//上传任务状态
    private long videoDuration;//视频时长
    private String thumbnailUrl;//缩略图路径
    /**
     * This field and the three after it are not written to the Parcel, so a copy read back has
     * them at 0 or null.
     */
    private long lastTimeStamp; // 上一次的时间戳
    private long lastUploadSize; // 上一次的上传大小
    private float nowSpeed; // 当前上传速度
    private String uploadToDirName; // 上传到的文件夹名称

    public UploadTaskInfo() {}

    /**
     * Uses the device the device manager currently reports; if there is none, the overload below
     * returns null.
     */
    public static UploadTaskInfo createUploadTask(String localFilePath, String remoteDir) {
        return createUploadTask(XZBDeviceManager.getInstance().getCurrentDevice(), localFilePath, remoteDir);
    }

    /**
     * 创建上传任务
     *
     * @param device        目标设备
     * @param localFilePath 本地文件路径
     * @param remoteDir     上传到远程文件夹路径
     */
    public static UploadTaskInfo createUploadTask(XLDevice device, String localFilePath, String remoteDir) {
        // Returns null rather than throwing when the device is missing, a path is empty or the
        // local file does not exist.
        if (device == null || TextUtils.isEmpty(localFilePath) || TextUtils.isEmpty(remoteDir) || !new File(localFilePath).exists()) {
            return null;
        }
        UploadTaskInfo taskInfo = new UploadTaskInfo();
        // The id hashes the device hardware version, the local path, the target folder and the
        // current millisecond. So adding the same file to the same folder twice, even a
        // millisecond apart, gives two distinct tasks.
        taskInfo.setTaskId(FileUtil.getMd5String(device.getHardwareVersion() + "_" + localFilePath + "_" + remoteDir + "_" + System.currentTimeMillis()));
        // The hardware version is also what is stored as the task's device id.
        taskInfo.setDeviceId(device.getHardwareVersion());
        taskInfo.setLocalFilePath(localFilePath);
        taskInfo.setRemoteDir(remoteDir);
        File localFile = new File(localFilePath);
        taskInfo.setTaskName(localFile.getName());
        taskInfo.setTaskStatus(UploadTaskConfig.TASK_WAITING);
        // The size is taken when the task is created; later changes to the file are not reflected
        // here.
        taskInfo.setFileSize(localFile.length());
        taskInfo.setUploadSize(0);
        // The status URL points at the file's final remote path; for example, remoteDir "/photos"
        // and file "a.jpg" query "/photos/a.jpg".
        taskInfo.setUpfinfoUrl(UploadHelper.buildUpfinfoUrl(device, remoteDir + "/" + localFile.getName()));
        taskInfo.setErrorCode(0);
        taskInfo.setErrorMsg(null);
        taskInfo.setCreateTime(System.currentTimeMillis());
        taskInfo.setCompleteTime(0);
        // fileType, needStop, thumbnailUrl and videoDuration are left at 0 or null for the caller
        // to fill in.
        return taskInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UploadTaskInfo that = (UploadTaskInfo) o;
        // taskId must be set before comparing or hashing, since a null id here throws
        // NullPointerException.
        return taskId.equals(that.taskId);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals, so tasks used as set or map keys match by id.
        return taskId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, field for field; a
        // new field has to go in at the same position in both.
        dest.writeString(this.taskId);
        dest.writeString(this.deviceId);
        dest.writeString(this.localFilePath);
        dest.writeString(this.remoteDir);
        dest.writeString(this.taskName);
        dest.writeInt(this.taskStatus);
        dest.writeLong(this.fileSize);
        dest.writeLong(this.uploadSize);
        dest.writeString(this.upfinfoUrl);
        dest.writeInt(this.needStop);
        dest.writeInt(this.fileType);
        dest.writeString(this.thumbnailUrl);
        dest.writeLong(this.videoDuration);
        dest.writeInt(this.errorCode);
        dest.writeString(this.errorMsg);
        dest.writeLong(this.createTime);
        dest.writeLong(this.completeTime);
    }

    /**
     * Reads the 17 values in exactly the order writeToParcel wrote them; the in-memory speed
     * fields start at their defaults.
     */
    UploadTaskInfo(Parcel in) {
        this.taskId = in.readString();
        this.deviceId = in.readString();
        this.localFilePath = in.readString();
        this.remoteDir = in.readString();
        this.taskName = in.readString();
        this.taskStatus = in.readInt();
        this.fileSize = in.readLong();
        this.uploadSize = in.readLong();
        this.upfinfoUrl = in.readString();
        this.needStop = in.readInt();
        this.fileType = in.readInt();
        this.thumbnailUrl = in.readString();
        this.videoDuration = in.readLong();
        this.errorCode = in.readInt();
        this.errorMsg = in.readString();
        this.createTime = in.readLong();
        this.completeTime = in.readLong();
    }

    public String getTaskId() {
        return taskId;
    }


    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }


    public String getDeviceId() {
        return deviceId;
    }


    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }


    public String getLocalFilePath() {
        return localFilePath;
    }


    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }


    public String getRemoteDir() {
        return remoteDir;
    }


    public void setRemoteDir(String remoteDir) {
        this.remoteDir = remoteDir;
    }


    public String getTaskName() {
        return taskName;
    }


    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }


    public int getTaskStatus() {
        return taskStatus;
    }


    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }


    public long getFileSize() {
        return fileSize;
    }


    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }


    public long getUploadSize() {
        return uploadSize;
    }


    public void setUploadSize(long uploadSize) {
        this.uploadSize = uploadSize;
    }


    public String getUpfinfoUrl() {
        return upfinfoUrl;
    }


    public void setUpfinfoUrl(String upfinfoUrl) {
        this.upfinfoUrl = upfinfoUrl;
    }


    public int getNeedStop() {
        return needStop;
    }


    public void setNeedStop(int needStop) {
        this.needStop = needStop;
    }


    public int getFileType() {
        return fileType;
    }


    public void setFileType(int fileType) {
        this.fileType = fileType;
    }


    public String getThumbnailUrl() {
        return thumbnailUrl;
    }


    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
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

    /**
     * The last timestamp, last upload size, speed and folder name are neither stored in the table
     * nor parcelled, and last only as long as this object.
     */
    public long getLastTimeStamp() {
        return lastTimeStamp;
    }

    public void setLastTimeStamp(long lastTimeStamp) {
        this.lastTimeStamp = lastTimeStamp;
    }

    public long getLastUploadSize() {
        return lastUploadSize;
    }

    public void setLastUploadSize(long lastUploadSize) {
        this.lastUploadSize = lastUploadSize;
    }


    public float getNowSpeed() {
        return nowSpeed;
    }

    public void setNowSpeed(float nowSpeed) {
        this.nowSpeed = nowSpeed;
    }

    public String getUploadToDirName() {
        return uploadToDirName;
    }

    public void setUploadToDirName(String uploadToDirName) {
        this.uploadToDirName = uploadToDirName;
    }

    /**
     * createTime and completeTime are printed inside quotes although they are numbers, and the
     * four in-memory fields are left out.
     */
    @Override
    public String toString() {
        return "UploadTaskInfo{" +
                "taskId='" + taskId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", localFilePath='" + localFilePath + '\'' +
                ", remoteDir='" + remoteDir + '\'' +
                ", taskName='" + taskName + '\'' +
                ", taskStatus=" + taskStatus +
                ", fileSize=" + fileSize +
                ", uploadSize=" + uploadSize +
                ", upfinfoUrl='" + upfinfoUrl + '\'' +
                ", needStop=" + needStop +
                ", fileType=" + fileType +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", videoDuration=" + videoDuration +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", createTime='" + createTime + '\'' +
                ", completeTime='" + completeTime + '\'' +
                '}';
    }
}
