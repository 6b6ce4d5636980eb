/*
 * Lightweight file holding only an image path on the device, with id 0 and type OTHER. Image and
 * download URLs both resolve that path through the device, and serialization stores just the path
 * string.
 */
package com.cyvolio.timealbum.dev.xl_file;

import android.net.Uri;

import com.cyvolio.timealbum.dev.XLDevice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 
 * @ClassName: XLWeakFile
 * @Description: 使用本类的文件无具体文件信息 只存放图片路径 轻量级文件对象【仅包含图片路径属性】
 * 
 */
public class XLWeakFile extends XLFile {
	/** 文件对应图片路径 */
	private String mBitmapPath = "";

	public XLWeakFile(XLDevice dev) {
		super(dev, 0, XL_FILE_TYPE.XLFT_OTHER);
	}

	/**
	 * shotType is ignored, so every call gives the same URL.
	 */
	@Override
	public String getImageUrl(int shotType) {
		return getDev().getDownloadUrlByPath(getBitmapPath());
	}

	@Override
	public int getImageType() {
		return 0;
	}

	@Override
	public byte[] toByteArray() {
		ByteArrayOutputStream baos;
		DataOutputStream dao;
		byte[] buf = null;
		try {
			baos = new ByteArrayOutputStream();
			dao = new DataOutputStream(baos);
			dao.writeUTF(getBitmapPath());
			dao.flush();
			buf = baos.toByteArray();
			dao.close();
			baos.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return buf;
	}

	@Override
	public boolean fromByteArray(byte[] data, int offset, int datalen) {
		ByteArrayInputStream bais;
		DataInputStream dis;
		boolean bres = false;
		try {
			bais = new ByteArrayInputStream(data, offset, datalen);
			dis = new DataInputStream(bais);
			// Restoring assigns the stored text directly, as it was already URI-decoded.
			mBitmapPath = dis.readUTF();
			dis.close();
			bais.close();
			bres = true;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return bres;
	}

	public String getBitmapPath() {
		return mBitmapPath;
	}

	/**
	 * Decodes the input once, so a path given as "a%20b.jpg" is stored as "a b.jpg".
	 */
	public void setBitmapPath(String mBitmapPath) {
		this.mBitmapPath = Uri.decode(mBitmapPath);
	}

	/**
	 * Delegates to getImageUrl, so a download fetches the image itself.
	 */
	@Override
	public String getDownLoadUrl() {
		return getImageUrl(0);
	}
}
