/*
 * Describes a cached media file by its local path, remote file URL, thumbnail URL and name, and
 * answers image lookups from these. Index 2 maps to the thumbnail URL and any other index maps to
 * a file URI built from the local path.
 */
package com.cyvolio.timealbum.helper;

import android.net.Uri;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLFile;

import java.io.File;

public class CacheFile extends XLFile{
	/*
	 * 本地路径
	 */
	private String localPath;
	/*
	 * 远程缩略图路径
	 */
	private String thumnailUrl;
	/*
	 * 远程路径
	 */
	private String fileUrl;
	
	/*
	 * 文件名
	 */
	private String fileName;
	
	public CacheFile(XLDevice xlDevice, long id, XL_FILE_TYPE fileType) {
		super(xlDevice,id,fileType);
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getLocalURi() {
		// localPath must be set first, because new File(null) throws NullPointerException.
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

	@Override
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public String getImageUrl(int index) {
		// 2 为缩略图，其余取本地文件
		if(index == 2){
			return thumnailUrl;
		}
		return getLocalURi();
	}

	@Override
	public String getImageKey(int index) {
		if(index == 2){
			return thumnailUrl;
		}
		return getLocalURi();
	}

	@Override
	public int getImageType(String imageUrl) {
		// imageUrl must be non-null; the type is 2 only when it equals the thumbnail URL, and 0
		// otherwise.
		return imageUrl.equals(thumnailUrl)?2:0;
	}

	@Override
	public int getImageType() {
		return 0;
	}

	@Override
	public byte[] toByteArray() {
		// Serialization yields an empty array and fromByteArray reports false, so these objects do
		// not round-trip through the byte form.
		return new byte[0];
	}

	@Override
	public boolean fromByteArray(byte[] buffer, int offset, int size) {
		return false;
	}

	@Override
	public String getDownLoadUrl() {
		// Downloads use the remote file URL, not the local path.
		return fileUrl;
	}
}
