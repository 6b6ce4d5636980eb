/*
 * Represents a device file built from an album entity or from a path and size, whose bitmap path
 * drives both its image URL and its serialized form. The bitmap path is the only field that
 * toByteArray writes and fromByteArray reads back. setBitmapPath falls back to getImageDiskPath
 * when it is given an empty value.
 */
package com.cyvolio.timealbum.cloud.disk.util;

import android.net.Uri;
import android.text.TextUtils;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.Album;
import com.cyvolio.timealbum.dev.xl_file.XLFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class XLBaseFile extends XLFile {
	private String mBitmapPath = "";

	public XLBaseFile(XLDevice dev, long id) {
		super(dev, id, XLFile.XL_FILE_TYPE.XLFT_OTHER);
	}

	public XLBaseFile(XLDevice dev, String path, long size) {
		super(dev, 0, XLFile.XL_FILE_TYPE.XLFT_OTHER);
		this.setFilePath(path);
		this.setFileSize(size);
	}

	/**
	 * Copies the album's id, size, time and type; the path is URL-decoded by Uri.decode, so "%20"
	 * becomes a space.
	 */
	public static XLBaseFile newFromEntityAlbum(XLDevice dev, Album album) {
		XLBaseFile baseItem = new XLBaseFile(dev, album.id);
		baseItem.setFileSize(album.size);
		baseItem.setFilePath(Uri.decode(album.path));
		baseItem.setCreateTime(album.time);
		baseItem.setFileAttr(album.type);
		return baseItem;
	}

	@Override
	public String getImageUrl(int size) {
		// With no bitmap path the URL is null whatever size is asked for; otherwise the device
		// builds a download URL from the path, and size plays no part.
		if (!TextUtils.isEmpty(getBitmapPath())) {
			return this.getDev().getDownloadUrlByPath(this.getBitmapPath());
		} else {
			return null;
		}
	}

	@Override
	public int getImageType() {
		return 0;
	}

	@Override
	public byte[] toByteArray() {
		byte[] data = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			// writeUTF stores a two-byte length followed by modified UTF-8, and the method returns
			// null if an IOException occurs.
			dos.writeUTF(getBitmapPath());
			dos.flush();
			dos.close();
			data = baos.toByteArray();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Reads back the single UTF string that toByteArray wrote, from data[ofset, ofset+length). A
	 * truncated or malformed buffer throws an IOException, so it returns false and the bitmap path
	 * is unchanged.
	 */
	@Override
	public boolean fromByteArray(byte[] data, int ofset, int length) {
		boolean r = false;
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(data, ofset, length);
			DataInputStream dis = new DataInputStream(bais);
			setBitmapPath(dis.readUTF());
			dis.close();
			bais.close();
			r = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return r;
	}

	/**
	 * @return the mBitmapPath
	 */
	public String getBitmapPath() {
		return mBitmapPath;
	}

	/**
	 * @param mBitmapPath
	 *            the mBitmapPath to set
	 */
	public void setBitmapPath(String mBitmapPath) {
		// A null or empty path is replaced by getImageDiskPath(true), since getImageType here
		// always returns 0; a non-empty path is URL-decoded.
		if (TextUtils.isEmpty(mBitmapPath)) {
			String imgDiskPath = getImageDiskPath(getImageType() == 0 ? true : false);
			this.mBitmapPath = imgDiskPath;
		} else {
			this.mBitmapPath = Uri.decode(mBitmapPath);
		}
	}

}
