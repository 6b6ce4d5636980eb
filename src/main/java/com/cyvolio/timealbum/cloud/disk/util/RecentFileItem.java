/*
 * Model for one row of the recent-files list. It holds an item type, a date and a count, plus a
 * file's details: timestamp, kind of recent activity, remote path, size and name. Only
 * getRecentTypeLabel and getName compute anything, and the FILTER_ constants are not read in this
 * class.
 */
package com.cyvolio.timealbum.cloud.disk.util;

import android.text.TextUtils;

import com.cyvolio.timealbum.tools.FileUtil;

public class RecentFileItem {

	public static final int FILTER_DOWNLOADER = 0;
	public static final int FILTER_PHONE = 1;
	public static final int FILTER_RECENT_VIEW = 2;
	public static final int FILTER_ALL = 3;

	public static final int RECENT_PHONE = 1;
	public static final int RECENT_DOWNLOADER = 2;
	public static final int RECENT_VIEW = 3;

	public static final String LABEL_FIRST = "传输到下载宝";
	public static final String LABEL_SECOND = "传输到手机";
	public static final String LABEL_THIRD = "最近查看";
	
	private int itemType;
	private String date;
	private int count;
	private long timeStamp;
	private int recentType;
	private String remotePath;
	private long size;
	private String name;

	/**
	 * Fields not set by a constructor start at 0 or null until their setters run.
	 */
	public RecentFileItem(int itemType) {
		this.itemType = itemType;
	}

	public RecentFileItem(int itemType, String date) {
		this.itemType = itemType;
		this.date = date;
	}
	
	public RecentFileItem(int itemType, String date, int count) {
		this.itemType = itemType;
		this.date = date;
		this.count = count;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public int getRecentType() {
		return recentType;
	}

	public void setRecentType(int recentType) {
		this.recentType = recentType;
	}

	public String getRecentTypeLabel() {
		String typeLabel = "";
		// RECENT_PHONE maps to LABEL_FIRST and RECENT_DOWNLOADER maps to LABEL_SECOND. Any value
		// outside 1 to 3, including the default 0, yields an empty string.
		switch (recentType) {
		case RECENT_PHONE:
			typeLabel = LABEL_FIRST;
			break;
		case RECENT_DOWNLOADER:
			typeLabel = LABEL_SECOND;
			break;
		case RECENT_VIEW:
			typeLabel = LABEL_THIRD;
			break;
		}
		return typeLabel;
	}

	public String getRemotePath() {
		return remotePath;
	}

	public void setRemotePath(String remotePath) {
		this.remotePath = remotePath;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getName() {
		// The name is derived lazily from the remote path and then cached. A later setRemotePath
		// therefore does not change it unless setName clears it first. When both are empty, the
		// stored name is returned, which may be null.
		if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(remotePath)) {
			String name = FileUtil.getFileName(remotePath);
			setName(name);
		}
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "RecentFileItem{" + "itemType=" + itemType + ", date='" + date + '\'' + ", count=" + count
				+ ", timeStamp=" + timeStamp + ", recentType=" + recentType + ", remotePath='" + remotePath + '\''
				+ ", size=" + size + ", name='" + name + '\'' + '}';
	}
}
