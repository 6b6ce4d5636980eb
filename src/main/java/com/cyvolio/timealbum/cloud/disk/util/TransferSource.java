/*
 * Tags where a transfer comes from with a TYPE_ constant and at most one payload: a file for
 * TYPE_FILE or an upload task for TYPE_UPLOAD. The int constructor leaves both payloads null,
 * which fits TYPE_NONE and TYPE_FOLDER.
 */
package com.cyvolio.timealbum.cloud.disk.util;

import com.cyvolio.timealbum.cloud.transmit.upload.UploadTaskInfo;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

public class TransferSource {

	public static final int TYPE_NONE = 0;
	public static final int TYPE_FOLDER = 1;
	public static final int TYPE_FILE = 2;
	public static final int TYPE_UPLOAD = 3;
	
	private int type;
	private UploadTaskInfo uploadTask;
	private XLFileBase file;
	
	public TransferSource(int type) {
		this.type = type;
	}
	
	public TransferSource(XLFileBase file) {
		this.type = TYPE_FILE;
		this.file = file;
	}
	
	public TransferSource(UploadTaskInfo uploadTask) {
		this.type = TYPE_UPLOAD;
		this.uploadTask = uploadTask;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public XLFileBase getFile() {
		return file;
	}

	public void setFile(XLFileBase file) {
		this.file = file;
	}

	public UploadTaskInfo getUploadTask() {
		return uploadTask;
	}

	public void setUploadTask(UploadTaskInfo uploadTask) {
		this.uploadTask = uploadTask;
	}

}
