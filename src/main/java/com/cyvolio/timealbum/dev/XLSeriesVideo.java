/*
 * Describes a video series (name, poster, introduction, cast and video count) as a file entry
 * whose file id is the series id. It is filled from either JSON library, and it writes and reads a
 * binary layout of its own that differs from XLVideo's. The image URL and key come only from the
 * poster path. The series has no download URL and reports image type 0.
 */
package com.cyvolio.timealbum.dev;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class XLSeriesVideo extends XLFile {

    /**
     * The fields start as "", but the setters store whatever is passed; toByteArray's writeUTF
     * needs them to be non-null.
     */
    private String introduce  = "";
    private String actor      = "";
    private String director   = "";
    private long seriesId;
    private String posterPath = "";
    private String seriesName = "";
    private int videoCount;
    
    public XLSeriesVideo(XLDevice dev, long id) {
        super(dev, id, XL_FILE_TYPE.XLFT_SERIES_VIDEO);
    }
    
    public String getSeriesName() {
        return seriesName;
    }
    
    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }
    
    public String getPosterPath() {
        return posterPath;
    }

    public void setPosterPath(String path) {
        this.posterPath = path;
    }
    
    public long getSeriesId() {
        return seriesId;
    }
    
    public void setSeriesId(long seriesId) {
        this.seriesId = seriesId;
        // The inherited file id mirrors the series id, so getId and anything keyed on it see the
        // series id.
        this.mlFileID = seriesId;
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
     * Here seriesid is read as a long, as in the org.json variant. Only that variant
     * sets the file attribute, from "type".
     */
    public void loadFromJson(JsonNode rootNode) {
        // Missing keys give 0 or "" through path().
        this.setSeriesId(rootNode.path("seriesid").asLong());
        this.setPosterPath(rootNode.path("imagepath").asText());
        this.setIntroduce(rootNode.path("introduce").asText());
        this.setActor(rootNode.path("actor").asText());
        this.setDirector(rootNode.path("director").asText());
        this.setVideoCount(rootNode.path("filecount").asInt());
        this.setSeriesName(rootNode.path("seriesname").asText());
    }

    public void loadFromJson(JSONObject rootNode) {
        this.setFileAttr(rootNode.optLong("type"));
        this.setSeriesId(rootNode.optLong("seriesid"));
        this.setPosterPath(rootNode.optString("imagepath"));
        this.setIntroduce(rootNode.optString("introduce"));
        this.setActor(rootNode.optString("actor"));
        this.setDirector(rootNode.optString("director"));
        this.setVideoCount(rootNode.optInt("filecount"));
        this.setSeriesName(rootNode.optString("seriesname"));
    }
    
    @Override
    public String getImageUrl(int iImgType) {
        return TextUtils.isEmpty(posterPath) ? 
                "" : 
                (posterPath.startsWith("http://") ? 
                                posterPath : ("http://" + this.getDev().getHandle().getIP() + ":80" + posterPath));
    }
    
    @Override
    public String getImageKey(int iImgType) {
        // An empty poster returns the poster value itself. A device path such as "/s.jpg" gives
        // "<mac>#/s.jpg", so the key depends on the path and not on the id or image type.
        return TextUtils.isEmpty(posterPath) ? 
                posterPath : 
                (posterPath.startsWith("http://") ? 
                                posterPath : String.format("%s#%s", getDev().getMac(), posterPath));
    }
    
    @Override
    public int getImageType(String imgUrl) {
        // Returns 0 for any URL, which is neither of XLVideo's types 1 and 2.
        return 0;
    }
    
    @Override
    public int getImageType() {
        return 0;
    }
    
    @Override
    public byte[] toByteArray() {
        byte[] buff = null;
        try {
            ByteArrayOutputStream oStream = new ByteArrayOutputStream();  
            DataOutputStream      os = new DataOutputStream(oStream);
            // Layout: long id, int count, then five UTF strings. No file size, path or attribute
            // is stored, so the attribute is not restored on read.
            os.writeLong(this.getSeriesId());
            os.writeInt(this.getVideoCount());
            os.writeUTF(this.getIntroduce());
            os.writeUTF(this.getActor());
            os.writeUTF(this.getDirector());
            os.writeUTF(this.getPosterPath());
            os.writeUTF(this.getSeriesName());
            os.flush();
            os.close();
            
            buff  = oStream.toByteArray();
            oStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buff;
    }
    
    @Override
    public boolean fromByteArray(byte[] buff, int offset, int len) {
        boolean suc = false;
        try {
            ByteArrayInputStream iStream = new ByteArrayInputStream(buff, offset, len);
            DataInputStream      is = new DataInputStream(iStream);
            this.mlFileID = is.readLong();
            // Goes through the setter so that seriesId matches the id just read.
            this.setSeriesId(this.mlFileID);
            this.setVideoCount(is.readInt());
            this.setIntroduce(is.readUTF());
            this.setActor(is.readUTF());
            this.setDirector(is.readUTF());
            this.setPosterPath(is.readUTF());
            this.setSeriesName(is.readUTF());
            is.close();
            iStream.close();
            suc = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return suc;
    }
    
    @Override
    public String getDownLoadUrl() {
        //系列视频没有下载地址
        return "";
    }
}
