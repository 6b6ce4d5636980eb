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

public class XLRealVideo extends XLVideo {

	/** 封面专用 标识 */
	public static final int IMGTYPE_POSTER = 3;

	/**
	 * Position taken from the list item's videoindex; serialized as the last field.
	 */
	private int index;
	/**
	 * Raw poster location; when null or empty, every image getter falls back to the XLVideo
	 * screenshots.
	 */
	private String posterPath;
	/**
	 * Never empty once setMovieType has run, because blank input becomes "unknown"; before that
	 * the getter returns null.
	 */
	private String movieType;
	/**
	 * The setters of these text fields turn null or empty input into "", so writeUTF, which
	 * rejects null, can write them once they have been set.
	 */
	private String videoName;
	private String introduce;
	private String actors;
	private String directors;
 
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getMovieType() {
		return movieType;
	}

	public void setMovieType(String movieType) {
		this.movieType = movieType;
		if (TextUtils.isEmpty(this.movieType)) {
			this.movieType = "unknown";
		}
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
		if (TextUtils.isEmpty(this.videoName)) {
			this.videoName = "";
		}
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
		if (TextUtils.isEmpty(this.introduce)) {
			this.introduce = "";
		}
	}

	public String getActors() {
		return actors;
	}

	public void setActors(String actors) {
		this.actors = actors;
		if (TextUtils.isEmpty(this.actors)) {
			this.actors = "";
		}
	}

	public String getDirectors() {
		return directors;
	}

	public void setDirectors(String directors) {
		this.directors = directors;
		if (TextUtils.isEmpty(this.directors)) {
			this.directors = "";
		}
	}

	public XLRealVideo(XLDevice dev, long lID) {
		super(dev, lID, XL_FILE_TYPE.XLFT_REAL_VIDEO);
	}

	public void setPosterPath(String posterPath) {
		this.posterPath = posterPath;
		if(TextUtils.isEmpty(posterPath)) {
			// Without a poster, both screenshot flags are turned on so the base getters build mini
			// and full screenshot URLs instead of returning "".
			setShot(true, true);
		}
	}

	/**
	 * Any other non-empty poster value is passed to the device, which turns the path into a
	 * download URL.
	 */
	@Override
	public String getFullShotUrl() {
		if (TextUtils.isEmpty(posterPath)) {// 如果没有海报使用原来的截图
			return super.getFullShotUrl();
		} else if (posterPath.startsWith("http://")) {
			return posterPath;
		} else {
			return getDev().getDownloadUrlByPath(posterPath);
		}
	}

	/**
	 * Same poster-first rule as getFullShotUrl, falling back to the base mini screenshot URL.
	 */
	@Override
	public String getMiniShotUrl() {
		if (TextUtils.isEmpty(posterPath)) {// 如果没有海报使用原来的截图
			return super.getMiniShotUrl();
		} else if (posterPath.startsWith("http://")) {
			return posterPath;
		} else {
			return getDev().getDownloadUrlByPath(posterPath);
		}
	}

	/**
	 * Same poster-first rule, falling back to the base full or mini URL chosen by shotType.
	 */
	@Override
	public String getImageUrl(int shotType) {
		if (TextUtils.isEmpty(posterPath)) {// 如果没有海报使用原来的截图
			return super.getImageUrl(shotType);
		} else if (posterPath.startsWith("http://")) {
			return posterPath;
		} else {
			return getDev().getDownloadUrlByPath(posterPath);
		}
	}

	/**
	 * Same poster rule, except that a device path becomes base URL + path + empty SESSID + transit
	 * parameters (3, 2), the form XLVideo uses when the device cannot generate pictures on demand.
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
	 * Writes the fields in the order fromByteArray reads them; changing one side alone shifts
	 * every later field. The slot that is read back as the poster holds getFullShotUrl(), which is
	 * the resolved URL and not the raw poster path. Returns null on IOException.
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
			dao.writeLong(getFileSize());
			dao.writeUTF(getFilePath());
			dao.writeLong(getCreateTime());
			dao.writeInt(getHeight());
			dao.writeInt(getWidth());
			dao.writeLong(getDuration());
			dao.writeUTF(getIntroduce());
			dao.writeUTF(getActors());
			dao.writeUTF(getDirectors());
			dao.writeUTF(getFullShotUrl());
			dao.writeUTF(getVideoName());
			dao.writeUTF(getMovieType());
			dao.writeInt(getIndex());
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
	 * Reads data[offset, offset+datalen) in toByteArray's order and returns false on IOException,
	 * for example an EOFException from a short buffer, leaving the fields read so far set. The
	 * stored full-shot URL goes through setPosterPath, so a restored object serves it as its
	 * poster.
	 */
	@Override
	public boolean fromByteArray(byte[] data, int offset, int datalen) {
		ByteArrayInputStream bais;
		DataInputStream dis;
		boolean bres = false;
		try {
			bais = new ByteArrayInputStream(data, offset, datalen);
			dis = new DataInputStream(bais);
			mlFileID = dis.readLong();
			setFileSize(dis.readLong());
			setFilePath(dis.readUTF());
			setCreateTime(dis.readLong());
			setHeight(dis.readInt());
			setWidth(dis.readInt());
			setDuration(dis.readLong());
			setIntroduce(dis.readUTF());
			setActors(dis.readUTF());
			setDirectors(dis.readUTF());
			setPosterPath(dis.readUTF());
			setVideoName(dis.readUTF());
			setMovieType(dis.readUTF());
			setIndex(dis.readInt());
			// Turns both screenshot flags on, whatever the poster slot held.
			setShot(true, true);
			dis.close();
			bais.close();
			bres = true;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return bres;
	}

	/**
	 * Text setters replace null or empty item values with defaults, and setPosterPath enables the
	 * screenshot fallback when imgpath is empty.
	 */
	public void loadFromJson(DevObtainRealVideosResponse.RealVideoListItem entity) {
		setIndex(entity.videoindex);
		setMovieType(entity.videotype);
		setFilePath(entity.filepath);
		setFileAttr(entity.fileattr);
		setFileSize(entity.filesize);
		setDuration(entity.duration);
		setVideoName(entity.videoname);
		setIntroduce(entity.introduce);
		setActors(entity.actor);
		setPosterPath(entity.imgpath);
		setDirectors(entity.director);
		String ratio = entity.ratio;
		if (!TextUtils.isEmpty(ratio)) {
			try {
				// ratio 形如 "宽*高"
				String[] sizeSpe = ratio.split("\\*");
				// split takes a regex, hence the escaped '*'. Only exactly two parts count:
				// "1920*1080" sets width 1920 and height 1080, while "1920x1080" gives one part
				// and changes nothing.
				if (sizeSpe != null && sizeSpe.length == 2) {
					setWidth(Integer.parseInt(sizeSpe[0]));
					setHeight(Integer.parseInt(sizeSpe[1]));
				}
			} catch (Exception e) {
				// A non-numeric part throws NumberFormatException; with "1920*abc" the width is
				// already 1920 when parsing the height fails, so the height keeps its previous
				// value.
				e.printStackTrace();
			}
		}
	}
}
