/*
 * Serializable record of one media folder as MediaFolderLoader builds it. It holds the folder id
 * and name, one file's id, name, path and type, and separate image and video counts whose sum is
 * getTotalCount. getDisplayName returns the plain folder name, except for the camera folder, which
 * gets a localized system-album prefix built once and then cached.
 */
package com.cyvolio.timealbum.service.auto_backup;

import android.content.Context;

import com.cyvolio.timealbum.R;

import java.io.Serializable;

public class FolderInfo implements Serializable {
    public static final int TYPE_UNKNOWN = 0;

    /**
     * 图片文件夹
     */
    public static final int TYPE_IMAGE = 1;

    /**
     * 视频文件夹
     */
    public static final int TYPE_VIDEO = 2;

    /**
     * 文件夹ID
     */
    private long folderId;

    /**
     * 文件夹名称
     */
    private String folderName = "";


    /**
     * 文件ID
     */
    private long fileId;

    /**
     * 文件名称
     */
    private String fileName = "";

    /**
     * 文件类型
     *
     * @see #TYPE_IMAGE
     * @see #TYPE_VIDEO
     */
    private int fileType;


    /**
     * 文件全路径
     */
    private String filePath = "";

    // 图片成员
    private int imageCount;

    // 视频成员
    private int videoCount;

    public long getFolderId() {
        return folderId;
    }


    /**
     * Takes an int that is widened to the long field; ids outside the int range can only be set
     * through the constructor.
     */
    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }



    /**
     * Cached system-album label; built on the first getDisplayName call for a system album and
     * returned unchanged afterwards, even for another context.
     */
    String displayName = null;

    public String getDisplayName(Context context) {
        if (!isSystemAlbum()) {
            return folderName;
        } else {
            if (displayName != null) {
                return displayName;
            } else {
                // Example: for folder "Camera" this yields the localized label followed by
                // "(Camera)".
                displayName = context.getString(R.string.mine_autobackup_system_album) + "(" + folderName + ")";
                return displayName;
            }

        }
    }


    public boolean isSystemAlbum() {
        // Both tests must hold: the name equals "Camera" exactly (case-sensitive) and the path
        // contains "0/DCIM/Camera".
        return (folderName.equals("Camera") && filePath.contains("0/DCIM/Camera"));
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getTotalCount() {
        // A folder holding only images or only videos keeps 0 for the other count.
        return imageCount + videoCount;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String imageName) {
        this.fileName = imageName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String imagePath) {
        this.filePath = imagePath;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public long getFileId() {
        return fileId;
    }

    /**
     * imageName, imagePath and type fill fileName, filePath and fileType; both counts start at 0
     * and are set afterwards by the caller.
     */
    public FolderInfo(long folderId, String folderName, long fileId, String imageName, String imagePath, int type) {
        super();
        this.folderId = folderId;
        this.folderName = folderName;
        this.fileId = fileId;
        this.fileName = imageName;
        this.filePath = imagePath;
        this.fileType = type;
    }

    public FolderInfo() {
    }

    @Override
    public String toString() {
        return "id=" + folderId + " folderName=" + folderName + " fileId=" + fileId + " count=" + getTotalCount() + " fileType=" + fileType
                + " fileName=" + fileName + " filePath" + filePath;
    }
}
