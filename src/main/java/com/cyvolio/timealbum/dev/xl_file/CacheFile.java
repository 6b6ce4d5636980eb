/*
 * Describes a file kept in local storage, holding its local path, thumbnail URL, remote URL, name
 * and a temporary id as plain settable fields on top of XLFile. Thumbnail requests return the
 * stored thumbnail URL and every other image type returns a file URI built from the local path.
 * Byte serialization is not supported: toByteArray gives an empty array and fromByteArray reports
 * failure.
 */
package com.cyvolio.timealbum.dev.xl_file;

import android.net.Uri;

import com.cyvolio.timealbum.dev.XLDevice;

import java.io.File;

/**
 * 本地缓存图
 * 
 */
public class CacheFile extends XLFile {
	private String localPath;
	private String thumnailUrl;
	private String fileUrl;
	/**
	 * Separate from the base mFileName: getFileName below returns this field, so setFilePath in
	 * XLFile does not change it.
	 */
	private String fileName;
	private String tempFileId;
	public CacheFile(XLDevice dev, long id, XLFile.XL_FILE_TYPE type) {
		super(dev, id, type);
	}
	
	public String getLocalPath() {
		return localPath;
	}
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	public String getLocalURi() {
		return Uri.fromFile(new File(localPath)).toString();
	}
	public String getThumnailUrl() {
		return thumnailUrl;
	}
	public void setThumnailUrl(String thumnailUrl) {
		this.thumnailUrl = thumnailUrl;
	}
	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	@Override
	public String getImageUrl(int imageType) {
		return imageType == XLFile.IMGTYPE_THUMBNAIL ? thumnailUrl : getLocalURi();
	}
	
	/**
	 * 获取图片类型
	 */
	@Override
	public int getImageType() {
		return XLFile.IMGTYPE_ORIGINAL;
	}

	public String getFileTempId() {
		return tempFileId;
	}

	public void setFileTempId(String tempFileId) {
		this.tempFileId = tempFileId;
	}
	
	@Override
	public String getDownLoadUrl() {
		return getDev() == null ? "" : getDev().getDownloadUrlByPath(getFilePath());
	}
	@Override
	public byte[] toByteArray() {
		return new byte[0];
	}

	@Override
	public boolean fromByteArray(byte[] bytes, int offset, int length) {
		return false;
	}

}
