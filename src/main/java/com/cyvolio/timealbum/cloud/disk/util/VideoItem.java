/*
 * Wraps one entry of a video list as a tagged item: the type code says which payload, an XLFile or
 * an UploadTaskInfo, is set. The type-only constructor sets no payload.
 */
package com.cyvolio.timealbum.cloud.disk.util;

import com.cyvolio.timealbum.cloud.transmit.upload.UploadTaskInfo;
import com.cyvolio.timealbum.dev.xl_file.XLFile;

public class VideoItem {
	public static final int TYPE_MYVIDEO_ITEM = 1;
	public static final int TYPE_UPLOAD_ITEM = 0;
	public static final int TYPE_XLFILE = 2;
	public static final int TYPE_UPLOAD_VIDEO = 3;

	private int type;
	private XLFile file;
	private UploadTaskInfo uploadTask;

	/**
	 * Used for TYPE_MYVIDEO_ITEM or TYPE_UPLOAD_ITEM entries, so getFile and getUploadTask return
	 * null until a setter is called; setType never changes either payload.
	 */
	public VideoItem(int type_) {
		type = type_;
	}

	public VideoItem(XLFile xlFile) {
		type = TYPE_XLFILE;
		file = xlFile;
	}

	public VideoItem(UploadTaskInfo uploadTask) {
		type = TYPE_UPLOAD_VIDEO;
		this.uploadTask = uploadTask;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public XLFile getFile() {
		return file;
	}

	public void setFile(XLFile file) {
		this.file = file;
	}

	public UploadTaskInfo getUploadTask() {
		return uploadTask;
	}

	public void setUploadTask(UploadTaskInfo uploadTask) {
		this.uploadTask = uploadTask;
	}

}
