/*
 * Plain data holder for a client device's name, picture and video counts, backup status, last
 * backup time and device type, with getDeviceDrawableResId mapping the type to a menu icon.
 */
package com.cyvolio.timealbum.ui.main;

import com.cyvolio.timealbum.R;

public class ClientDevice {

    /**
     * Values meant for backupStatus: none, in progress, done.
     */
    public static final int BACKUP_STATUS_NONE = 0;
    public static final int BACKUP_STATUS_ING = 1;
    public static final int BACKUP_STATUS_DONE = 2;

    /**
     * Values meant for deviceType; getDeviceDrawableResId switches on them.
     */
    public static final int DEVICE_TYPE_IPHONE = 1;
    public static final int DEVICE_TYPE_IPAD = 2;
    public static final int DEVICE_TYPE_ANDROID_PHONE = 3;
    public static final int DEVICE_TYPE_ANDROID_PAD = 4;

	/**
	 * Fields are package-private, so code in the same package can set them without the setters.
	 */
	String clientName;
	int picturesCount;
	int videosCount;
	int backupStatus;
	long lastBackupTime;
	int deviceType;

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public int getPicturesCount() {
		return picturesCount;
	}

	public void setPicturesCount(int picturesCount) {
		this.picturesCount = picturesCount;
	}

	public int getVideosCount() {
		return videosCount;
	}

	public void setVideosCount(int videosCount) {
		this.videosCount = videosCount;
	}

	public int getBackupStatus() {
		return backupStatus;
	}

	public void setBackupStatus(int backupStatus) {
		this.backupStatus = backupStatus;
	}

	public long getLastBackupTime() {
		return lastBackupTime;
	}

	public void setLastBackupTime(long lastBackupTime) {
		this.lastBackupTime = lastBackupTime;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	/**
	 * resId starts as the Android phone icon, so a type matching no case, such as 0, still returns
	 * that icon.
	 */
	public int getDeviceDrawableResId() {
		int resId = R.drawable.main_menu_device_androidphone0;

		switch (deviceType) {
		case DEVICE_TYPE_ANDROID_PAD:
			resId = R.drawable.main_menu_device_androidpad0;
			break;
		case DEVICE_TYPE_ANDROID_PHONE:
			resId = R.drawable.main_menu_device_androidphone0;
			break;
		case DEVICE_TYPE_IPAD:
			resId = R.drawable.main_menu_device_ipad0;
			break;
		case DEVICE_TYPE_IPHONE:
			resId = R.drawable.main_menu_device_iphone0;
			break;
		}

		return resId;
	}
}
