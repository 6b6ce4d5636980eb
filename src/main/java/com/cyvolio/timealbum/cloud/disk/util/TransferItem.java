/*
 * Describes one transfer entry whose source is either a local ImageFile or an UploadTaskInfo. Each
 * constructor sets type to match and nulls the other reference. The offset, length, retry count,
 * priority and label are stored as given and are never checked or derived here.
 */
package com.cyvolio.timealbum.cloud.disk.util;

import com.cyvolio.timealbum.cloud.transmit.upload.UploadTaskInfo;
import com.cyvolio.timealbum.dev.xl_file.ImageFile;

public class TransferItem {
	public static final int TYPE_LOCAL_FILE = 0;
	public static final int TYPE_UPLOAD_TASK = 1;
	
	private int type;
	private ImageFile file;
	private UploadTaskInfo uploadTask;
	private int startOffset;
	private int length;
	private int retryCount;
	private int priority;
	private String label;

	/**
	 * Builds a TYPE_LOCAL_FILE entry, for which getUploadTask returns null.
	 */
	public TransferItem(ImageFile file, int startOffset, int length, int retryCount, int priority, String label) {
		this.type = TYPE_LOCAL_FILE;
		this.file = file;
		this.uploadTask = null;
		this.startOffset = startOffset;
		this.length = length;
		this.retryCount = retryCount;
		this.priority = priority;
		this.label = label;
	}
	
	public TransferItem(UploadTaskInfo uploadTask, int startOffset, int length, int retryCount, int priority, String label) {
		this.type = TYPE_UPLOAD_TASK;
		this.file = null;
		this.uploadTask = uploadTask;
		this.startOffset = startOffset;
		this.length = length;
		this.retryCount = retryCount;
		this.priority = priority;
		this.label = label;
	}

	public int getType() {
		return type;
	}

	/**
	 * setType, setFile and setUploadTask are independent of each other. A caller changing one must
	 * keep the other two consistent, or readers that branch on type will get a null reference.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public ImageFile getFile() {
		return file;
	}

	public void setFile(ImageFile file) {
		this.file = file;
	}

	public UploadTaskInfo getUploadTask() {
		return uploadTask;
	}

	public void setUploadTask(UploadTaskInfo uploadTask) {
		this.uploadTask = uploadTask;
	}

	public int getStartOffset() {
		return startOffset;
	}

	public void setStartOffset(int startOffset) {
		this.startOffset = startOffset;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
