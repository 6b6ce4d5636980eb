/*
 * Holds one media item read from a MediaStore cursor row so it can be queued for upload.
 * fromCursor fills it from the current row and returns null when the file at the row's path does
 * not exist. UploadQuery lists the columns and sort order a query needs for fromCursor to find
 * every column it reads. toString renders the object as JSON through the shared Gson instance.
 */
package com.cyvolio.timealbum.service.auto_backup.background_endpoint;

import com.cyvolio.timealbum.tools.GsonProvider;
import android.database.Cursor;
import android.provider.MediaStore;

import com.cyvolio.library.utils.XLLog;

import java.io.File;

public class UploadFileInfo {
	private static final String TAG ="autobackup";
	public long mediaId;
	private long size;
	private String parentDir;
	public long bucketId;
	/**
	 * 最后修改时间.
	 */
	public long dateModified;
	public File file;
	/**
	 * fromCursor sets only IMAGE_TYPE or VIDEO_TYPE; MUSIC_TYPE is never chosen there.
	 */
	public String mediaType;
	public static final String VIDEO_TYPE = "Video";
	public static final String IMAGE_TYPE = "Image";
	public static final String MUSIC_TYPE = "Music";
	public String getParentDir(){
		return this.parentDir;
	}
	
	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	@Override
	public String toString() {
		return GsonProvider.getInstance().getGson().toJson(this);
	}

	/**
	 * Reads the cursor's current row, so the cursor must already be positioned and must contain
	 * DATA, BUCKET_ID, _ID, DATE_MODIFIED and SIZE, as UploadQuery.PROJECTION does. isPicture
	 * false always yields VIDEO_TYPE.
	 */
	public static UploadFileInfo fromCursor(boolean isPicture,Cursor data) {
		UploadFileInfo mediaInfo = new UploadFileInfo();
		mediaInfo.mediaType = isPicture ? IMAGE_TYPE : VIDEO_TYPE;
		mediaInfo.file = new File(data.getString(data
					.getColumnIndex(MediaStore.MediaColumns.DATA)));
		
		// Returns before any other column is read, so callers must handle a null result for files
		// that are indexed but gone from disk.
		if(!mediaInfo.file.exists()){
			XLLog.d(TAG, "file not exist!");
			return null;
		}
		mediaInfo.bucketId = data
					.getLong(data
							.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID));
		mediaInfo.mediaId = data.getLong(data
					.getColumnIndex(MediaStore.MediaColumns._ID));
		mediaInfo.dateModified = data.getLong(data
					.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED));
		
		// Derived from the path rather than the bucket, e.g. /sdcard/DCIM/a.jpg gives
		// /sdcard/DCIM.
		mediaInfo.parentDir = mediaInfo.file.getParent();
		
		mediaInfo.setSize(data.getLong(data
				.getColumnIndex(MediaStore.MediaColumns.SIZE)));
		XLLog.info("fileSize",mediaInfo.file+":"+mediaInfo.getSize());
		return mediaInfo;
	}
	
	/**
	 * 用于查询建立文件索引的滴查询字段定义.
	 */
	public interface UploadQuery {
		/**
		 * PROJECTION and PROJECTION_ALT hold the same six columns in the same order.
		 */
		public static final String[] PROJECTION = {
				MediaStore.MediaColumns.DATA,
				MediaStore.MediaColumns.DATE_MODIFIED,
				MediaStore.MediaColumns.BUCKET_ID,
				MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
				MediaStore.MediaColumns._ID,
				MediaStore.MediaColumns.SIZE};
		public static final String[] PROJECTION_ALT = {
				MediaStore.MediaColumns.DATA,
				MediaStore.MediaColumns.DATE_MODIFIED,
				MediaStore.MediaColumns.BUCKET_ID,
				MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
				MediaStore.MediaColumns._ID,
				MediaStore.MediaColumns.SIZE};
		
		/**
		 * 按照`_ID`升序.
		 */
		public static final String SORT_ORDER_DEFAULT = "_id ASC ";
		
		/**
		 * 按照`_ID`排序.
		 */
		public static final String SORT_ORDER = MediaStore.MediaColumns._ID + " ASC ";
	}
}
