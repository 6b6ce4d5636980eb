package com.cyvolio.timealbum.dev.xl_file;

import android.text.TextUtils;

import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevObtainRealVideosResponse;
import com.cyvolio.timealbum.tools.UrlConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 电视剧的文件信息
 * 
 */
public class SeriesVideoFile extends XLFileBase {
    /**
     * Text fields start as "" so that writeUTF in getRawBytes gets non-null values, unless a
     * setter is later given null.
     */
    private String introduce = "";// 详情
    private String actor = "";// 电视剧主演
    private String director = "";// 导演
    private String imagePath = "";// 封面图片
    private int fileCount;// 剧集数量
    private long seriesId;// 电视剧ID
    private String seriesName = "";// 电视剧名称

    public SeriesVideoFile(XLDevice device, long fileId) {
        super(device, fileId, FileType.XLFT_SERIES_VIDEO);
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public long getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(long seriesId) {
        // The chained assignment keeps fileId and seriesId equal.
        this.fileId = this.seriesId = seriesId;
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

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public void loadFromItem(DevObtainRealVideosResponse.RealVideoListItem item) {
        this.setSeriesId(item.seriesid);
        this.setImagePath(item.imagepath);
        this.setIntroduce(item.introduce);
        this.setActor(item.actor);
        this.setDirector(item.director);
        this.setFileCount(item.filecount);
        this.setSeriesName(item.seriesname);
    }

    /**
     * optLong and optInt give 0, and optString gives "", for missing keys. The JSON "type" value
     * becomes the flags.
     */
    public void loadFromJson(JSONObject item) {
        this.setFlags(item.optLong("type"));
        this.setSeriesId(item.optLong("seriesid"));
        this.setImagePath(item.optString("imagepath"));
        this.setIntroduce(item.optString("introduce"));
        this.setActor(item.optString("actor"));
        this.setDirector(item.optString("director"));
        this.setFileCount(item.optInt("filecount"));
        this.setSeriesName(item.optString("seriesname"));
    }

    @Override
    public String getUrl(int kind) {
        // An empty imagePath gives "" here, while getPathByType falls back to the base class
        // instead.
        if (TextUtils.isEmpty(this.imagePath)) {
            return "";
        } else if (this.imagePath.startsWith("http://")) {
            return this.imagePath;
        } else {
            return this.getDevice().transformString(this.imagePath);
        }
    }

    @Override
    public String getPathByType(int type) {
        if (TextUtils.isEmpty(this.imagePath)) {
            return super.getPathByType(type);
        } else if (this.imagePath.startsWith("http://")) {
            return this.imagePath;
        } else {
            // A device-relative cover path gets the base URL plus device query parameters (3, 2).
            String url = UrlConfig.dtBaseUrl + this.imagePath + "?SESSID=&";
            return url + DeviceUrls.buildQueryParams(this.getDevice(), 3, 2);
        }
    }

    @Override
    public int getKind() {
        // Always reports kind 0.
        return 0;
    }

    @Override
    public byte[] getRawBytes() {
        ByteArrayOutputStream array = null;
        byte[] result = null;
        try {
            array = new ByteArrayOutputStream();
            DataOutputStream stream = new DataOutputStream(array);

            // Layout: seriesId, fileCount, then introduce, actor, director, imagePath and
            // seriesName as UTF strings. Flags and media id are not stored.
            stream.writeLong(this.getSeriesId());
            stream.writeInt(this.getFileCount());
            stream.writeUTF(this.getIntroduce());
            stream.writeUTF(this.getActor());
            stream.writeUTF(this.getDirector());
            stream.writeUTF(this.getImagePath());
            stream.writeUTF(this.getSeriesName());

            stream.flush();
            stream.close();

            result = array.toByteArray();
            array.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean fillBuffer(byte[] bytes, int offset, int size) {
        boolean ret = false;
        try {
            ByteArrayInputStream array = new ByteArrayInputStream(bytes, offset, size);
            DataInputStream stream = new DataInputStream(array);

            this.fileId = stream.readLong();
            // Writes the same value back into fileId and seriesId so the two stay in step.
            this.setSeriesId(this.fileId);
            this.setFileCount(stream.readInt());
            this.setIntroduce(stream.readUTF());
            this.setActor(stream.readUTF());
            this.setDirector(stream.readUTF());
            this.setImagePath(stream.readUTF());
            this.setSeriesName(stream.readUTF());
            stream.close();
            array.close();
            ret = true;
        } catch (IOException e) {
            // ret is still false here, so a failed or truncated read returns false.
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public String getDownloadUrl() {
        // Always an empty string.
        return "";
    }
}
