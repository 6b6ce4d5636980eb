/*
 * File whose size is read lazily through FileUtil and then cached.
 */
package com.cyvolio.timealbum.tools.file_uploader;

import com.cyvolio.timealbum.tools.FileUtil;

import java.io.File;

public class UploadFile extends File {

	private final String mLocalFilePath;
	private long mFileSize=0;

	public UploadFile(String localFilepath) {
		super(localFilepath);
		mLocalFilePath = localFilepath;
	}
	
	public long getFileSize() {
		// Zero also means not yet read, so an empty file is measured again on every call.
		if (mFileSize == 0) {
			mFileSize = FileUtil.getFileSizeSafe(mLocalFilePath);
		}
		return mFileSize;
	}
	
	
}
