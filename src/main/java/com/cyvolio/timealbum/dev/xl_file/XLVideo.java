/*
 * Represents a video on the device with dimensions, duration and flags saying whether mini and
 * full screenshots exist. Image URLs are built lazily and cached per object. getMiniShotUrl and
 * getFullShotUrl resolve the screenshot's disk path through the device. getThumbnailUrl either
 * asks the device's dlna handler to generate a frame or points at the stored screenshot, depending
 * on the device's capability. newFromEntityAlbum builds an instance from an album entity, and
 * toByteArray/fromByteArray keep a fixed binary record that subclasses replace with their own.
 */
package com.cyvolio.timealbum.dev.xl_file;

import android.net.Uri;
import android.text.TextUtils;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLUrlRefrence;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.Album;
import com.cyvolio.timealbum.tools.TimeAlbumUtil;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class XLVideo extends XLFile {

	/**
	 * Shot-type codes: getImageUrl and getThumbnailUrl treat 1 as full and any other value as
	 * mini.
	 */
	public final static int IMGTYPE_FULLSHOT = 1;
	public final static int IMGTYPE_MINISHOT = 2;

	private int mWidth = 0;
	private int mHeight = 0;
	private long mDuration = 0;
	/**
	 * Formatted duration, filled on the first getDurationString call.
	 */
	private String mDurationStr;

	/**
	 * Flags set by setShot; while a flag is false, the matching URL getter returns "" without
	 * building anything.
	 */
	private boolean mbMiniShot = false;
	/**
	 * In these URL caches, "" means not yet built.
	 */
	private String mMiniShotUrl = "";
	private String mMiniThumbnailUrl = "";

	private boolean mbFullShot = false;
	private String mFullShotUrl = "";
	private String mFullThumbnailUrl = "";

	public XLVideo(XLDevice dev, long id, XL_FILE_TYPE type) {
		super(dev, id, type);
	}

	public XLVideo(XLDevice dev, long id) {
		this(dev, id, XL_FILE_TYPE.XLFT_VIDEO);
	}

	/**
	 * The path is URI-decoded on the way in. The thumblist entries "min" and "full" set the flags;
	 * a null or empty list leaves both false.
	 */
	public static XLVideo newFromEntityAlbum(XLDevice dev, Album album) {
		XLVideo video = new XLVideo(dev, album.id);
		video.setFileSize(album.size);
		video.setFilePath(Uri.decode(album.path));
		video.setCreateTime(album.time);
		video.setHeight(album.height);
		video.setWidth(album.width);
		video.setDuration(album.duration);
		if (null != album.thumblist && album.thumblist.size() > 0) {
			video.setShot(album.thumblist.contains("min"), album.thumblist.contains("full"));
		}
		video.setFileAttr(album.type);
		return video;
	}

	public int getWidth() {
		return mWidth;
	}

	public void setWidth(int mWidth) {
		this.mWidth = mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public void setHeight(int mHeight) {
		this.mHeight = mHeight;
	}

	public long getDuration() {
		return mDuration;
	}

	/**
	 * Returns null for a zero or negative duration. Otherwise it formats once and reuses the
	 * string, so a later setDuration does not change the result.
	 */
	public String getDurationString() {
		if (mDuration <= 0) {
			return null;
		}

		if (mDurationStr != null) {
			return mDurationStr;
		}

		mDurationStr = TimeAlbumUtil.getTimeString2(mDuration);
		return mDurationStr;
	}

	public void setDuration(long mDuration) {
		this.mDuration = mDuration;
	}

	public boolean hasMiniShot() {
		return mbMiniShot;
	}

	public boolean hasFullShot() {
		return mbFullShot;
	}

	public void setShot(boolean bMini, boolean bFull) {
		mbMiniShot = bMini;
		mbFullShot = bFull;
	}

	@Override
	public int getImageType() {
		return mbMiniShot ? IMGTYPE_MINISHOT : IMGTYPE_FULLSHOT;
	}

	public String getDownloadPath(int shotType) {
		return getDownLoadUrl();
	}

	/**
	 * Builds the URL once, and only while the flag is set; the cached value is kept across later
	 * setShot calls.
	 */
	public String getMiniShotUrl() {
		if (mbMiniShot) {
			if (mMiniShotUrl.length() == 0) {
				mMiniShotUrl = getImagePath(true);
			}
		}
		return mMiniShotUrl;
	}

	public String getFullShotUrl() {
		if (mbFullShot) {
			if (mFullShotUrl.length() == 0) {
				mFullShotUrl = getImagePath(false);
			}
		}
		return mFullShotUrl;
	}

	/**
	 * Combines XLFile's disk path for the chosen shot with the device's download URL.
	 */
	private String getImagePath(boolean bMini) {
		String path = getImageDiskPath(bMini);
		return getDev().getDownloadUrlByPath(path);
	}

	@Override
	public String getImageUrl(int shotType) {
		return (shotType == IMGTYPE_FULLSHOT) ? getFullShotUrl() : getMiniShotUrl();
	}

	/**
	 * Cached separately for full (shotType 1) and mini (any other value). If the device supports
	 * immediate picture generation, the URL asks dlna.csp for file data with the encoded path, the
	 * file size, order 2 for full or 1 for mini, and the user id. Otherwise it points at the
	 * stored screenshot disk path with transit parameters (3, 2). Changing the file path or size
	 * later does not rebuild a cached URL.
	 */
	@Override
	public String getThumbnailUrl(int shotType) {
		if (shotType == IMGTYPE_FULLSHOT) {
			if (TextUtils.isEmpty(mFullThumbnailUrl)) {
				if (super.getDev().isSupportImmeGenPic()) {
					StringBuffer stringBuffer = new StringBuffer();
					stringBuffer.append(UrlConfig.dtBaseUrl);
					stringBuffer.append("/dlna.csp?fname=dlna&opt=getfiledata&path=");
					// Uri.encode with "/" allowed keeps path separators, so "/a b/c.mp4" becomes
					// "/a%20b/c.mp4".
					stringBuffer.append(Uri.encode(getFilePath(), "/"));
					stringBuffer.append("&size=").append(getFileSize());
					stringBuffer.append("&order=").append(2);
					// Requires a logged-in user; getUserInfo() must be non-null here.
					stringBuffer.append("&userid=").append(LoginHelper.getInstance().getUserInfo().getUserId());
					stringBuffer.append("&SESSID=&");
					stringBuffer.append(XLUrlRefrence.getTransitParam(getDev(), 8, 2));
					mFullThumbnailUrl = stringBuffer.toString();
				} else {
					mFullThumbnailUrl = UrlConfig.dtBaseUrl + getImageDiskPath(false) + "?SESSID=&";
					mFullThumbnailUrl += XLUrlRefrence.getTransitParam(getDev(), 3, 2);
				}
			}
			return mFullThumbnailUrl;
		} else {
			if (TextUtils.isEmpty(mMiniThumbnailUrl)) {
				if (super.getDev().isSupportImmeGenPic()) {
					StringBuffer stringBuffer = new StringBuffer();
					stringBuffer.append(UrlConfig.dtBaseUrl);
					stringBuffer.append("/dlna.csp?fname=dlna&opt=getfiledata&path=");
					stringBuffer.append(Uri.encode(getFilePath(), "/"));
					stringBuffer.append("&size=").append(getFileSize());
					stringBuffer.append("&order=").append(1);
					stringBuffer.append("&userid=").append(LoginHelper.getInstance().getUserInfo().getUserId());
					stringBuffer.append("&SESSID=&");
					stringBuffer.append(XLUrlRefrence.getTransitParam(getDev(), 8, 2));
					mMiniThumbnailUrl = stringBuffer.toString();
				} else {
					mMiniThumbnailUrl = UrlConfig.dtBaseUrl + getImageDiskPath(true) + "?SESSID=&";
					mMiniThumbnailUrl += XLUrlRefrence.getTransitParam(getDev(), 3, 2);
				}
			}
			return mMiniThumbnailUrl;
		}
	}

	/**
	 * Record: id, size, path, create time, height, width, duration, then the mini and full flags
	 * as ints 1 or 0. Height comes before width, and fromByteArray must read in this same order.
	 * Returns null on IOException.
	 */
	@Override
	public byte[] toByteArray() {
		ByteArrayOutputStream baos;
		DataOutputStream dao;
		byte[] buf = null;
		try {
			baos = new ByteArrayOutputStream();
			dao = new DataOutputStream(baos);
			dao.writeLong(getId());
			dao.writeLong(super.getFileSize());
			dao.writeUTF(super.getFilePath());
			dao.writeLong(super.getCreateTime());
			dao.writeInt(getHeight());
			dao.writeInt(getWidth());
			dao.writeLong(getDuration());
			dao.writeInt(mbMiniShot ? 1 : 0);
			dao.writeInt(mbFullShot ? 1 : 0);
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
			// Set to true up front and cleared in the catch, so a short buffer (EOFException)
			// returns false with the earlier fields already set.
			bres = true;
			bais = new ByteArrayInputStream(data, offset, datalen);
			dis = new DataInputStream(bais);
			mlFileID = dis.readLong();
			setFileSize(dis.readLong());
			setFilePath(dis.readUTF());
			setCreateTime(dis.readLong());
			setHeight(dis.readInt());
			setWidth(dis.readInt());
			setDuration(dis.readLong());
			// Java evaluates arguments left to right, so the first int read is the mini flag and
			// the second the full flag, matching toByteArray.
			setShot((dis.readInt() != 0), (dis.readInt() != 0));
			dis.close();
			bais.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			bres = false;
		}
		return bres;
	}
}
