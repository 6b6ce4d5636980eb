/*
 * Represents a series that groups several videos on the device, holding series metadata and a
 * poster rather than a playable file. Both loadFromJson overloads fill it, one from a typed list
 * item and one from a raw JSONObject. setSeriesId copies the series id into the base file id, so
 * the series is identified like a file. toByteArray and fromByteArray store the series id, count
 * and text fields in one fixed order; the file attribute is not part of that record.
 */
package com.cyvolio.timealbum.dev.xl_file;

import android.text.TextUtils;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLUrlRefrence;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevObtainRealVideosResponse;
import com.cyvolio.timealbum.tools.UrlConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * @ClassName XLSeriesVideo
 * @Description 系列视频
 */
public class XLSeriesVideo extends XLFile {

	public XLSeriesVideo(XLDevice dev, long id) {
		super(dev, id, XL_FILE_TYPE.XLFT_SERIES_VIDEO);
	}

	private long seriesId;
	private int videoCount;
	/**
	 * Text fields start as "" but their setters store input unchanged, so a null passed to a
	 * setter stays null.
	 */
	private String introduce = "";
	private String actor = "";
	private String director = "";
	private String posterPath = "";
	private String seriesName = "";

	public String getSeriesName() {
		return seriesName;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public String getPosterPath() {
		return posterPath;
	}

	public void setPosterPath(String posterPath) {
		this.posterPath = posterPath;
	}

	public long getSeriesId() {
		return seriesId;
	}

	public void setSeriesId(long seriesId) {
		this.seriesId = seriesId;
		// Keeps mlFileID equal to the series id, replacing the id the base file had before.
		mlFileID = seriesId;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getActor() {
		return actor;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public int getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}

	/**
	 * Unlike the JSONObject overload, this one leaves the file attribute untouched.
	 */
	public void loadFromJson(DevObtainRealVideosResponse.RealVideoListItem entity) {
		setSeriesId(entity.seriesid);
		setPosterPath(entity.imagepath);
		setIntroduce(entity.introduce);
		setActor(entity.actor);
		setDirector(entity.director);
		setVideoCount(entity.filecount);
		setSeriesName(entity.seriesname);
	}

	/**
	 * opt* getters do not throw for missing keys: absent numbers become 0 and absent strings
	 * become "". The JSON key "type" supplies the file attribute.
	 */
	public void loadFromJson(JSONObject object) {
		setFileAttr(object.optLong("type"));
		setSeriesId(object.optLong("seriesid"));
		setPosterPath(object.optString("imagepath"));
		setIntroduce(object.optString("introduce"));
		setActor(object.optString("actor"));
		setDirector(object.optString("director"));
		setVideoCount(object.optInt("filecount"));
		setSeriesName(object.optString("seriesname"));
	}

	@Override
	public String getImageUrl(int shotType) {
		if (TextUtils.isEmpty(posterPath)) {
			return "";
		} else if (posterPath.startsWith("http://")) {
			return posterPath;
		} else {
			return getDev().getDownloadUrlByPath(posterPath);
		}
	}

	/**
	 * Builds a poster thumbnail the same way XLRealVideo does: base URL, path, empty SESSID and
	 * transit parameters (3, 2). With no poster it defers to XLFile.
	 */
	@Override
	public String getThumbnailUrl(int shotType) {
		if (TextUtils.isEmpty(posterPath)) {// 如果没有海报使用原来的截图
			return super.getThumbnailUrl(shotType);
		} else if (posterPath.startsWith("http://")) {
			return posterPath;
		} else {
			String url = UrlConfig.dtBaseUrl + posterPath + "?SESSID=&";
			url += XLUrlRefrence.getTransitParam(getDev(), 3, 2);
			return url;
		}
	}

	/**
	 * Returns 0, a value distinct from XLVideo's screenshot types 1 and 2.
	 */
	@Override
	public int getImageType() {
		return 0;
	}

	/**
	 * The field order must match fromByteArray exactly; returns null on IOException.
	 */
	@Override
	public byte[] toByteArray() {
		ByteArrayOutputStream baos;
		DataOutputStream dao;
		byte[] buf = null;
		try {
			baos = new ByteArrayOutputStream();
			dao = new DataOutputStream(baos);
			dao.writeLong(getSeriesId());
			dao.writeInt(getVideoCount());
			dao.writeUTF(getIntroduce());
			dao.writeUTF(getActor());
			dao.writeUTF(getDirector());
			dao.writeUTF(getPosterPath());
			dao.writeUTF(getSeriesName());
			dao.flush();
			buf = baos.toByteArray();
			dao.close();
			baos.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return buf;
	}

	/**
	 * Returns false on IOException, for example when the buffer is too short for the next field.
	 */
	@Override
	public boolean fromByteArray(byte[] data, int offset, int datalen) {
		ByteArrayInputStream bais;
		DataInputStream dis;
		boolean bres = false;
		try {
			bais = new ByteArrayInputStream(data, offset, datalen);
			dis = new DataInputStream(bais);
			// The first long is both the file id and the series id; setSeriesId writes it to
			// mlFileID again.
			mlFileID = dis.readLong();
			setSeriesId(mlFileID);
			setVideoCount(dis.readInt());
			setIntroduce(dis.readUTF());
			setActor(dis.readUTF());
			setDirector(dis.readUTF());
			setPosterPath(dis.readUTF());
			setSeriesName(dis.readUTF());
			dis.close();
			bais.close();
			bres = true;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return bres;
	}

	/**
	 * Returns an empty download URL, since the object stands for a group of videos and not one
	 * file.
	 */
	@Override
	public String getDownLoadUrl() {
		return "";
	}

}
