/*
 * Models a video with film details (name, type, introduction, actors, directors, index and poster
 * path) on top of the size, path, dimensions and duration kept by XLVideo. The fields are filled
 * from either a Jackson JsonNode or an org.json JSONObject, using the same keys. They are stored
 * as a fixed binary layout that toByteArray writes and fromByteArray reads back in the same order.
 * When a poster path is set, every image getter resolves to that poster. An empty path falls back
 * to the base class shot URLs, and setPosterPath turns on both shot flags so those URLs can be
 * built.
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

public class XLRealVideo extends XLVideo {
    
    /**
     * Middle field of the image key for posters stored on the device, next to XLVideo's shot types
     * 1 and 2.
     */
    public static final int IMGTYPE_POSTER = 3;
    
    private int    index;
    private String movieType;
    private String videoName;
    private String introduce;
    private String actors;
    private String directors;
    private String posterPath;
    
    public int getIndex() {
        return index;
    }
    
    public void setIndex(int index) {
        this.index = index;
    }

    public String getMovieType() {
        return movieType;
    }

    public void setMovieType(String category) {
        this.movieType = category;
        // A null or empty type becomes "unknown", while the other text setters store "" instead;
        // toByteArray's writeUTF cannot take null.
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
    
    public XLRealVideo(XLDevice dev, long id) {
        super(dev, id, XL_FILE_TYPE.XLFT_REAL_VIDEO);
    }
    
    public void setPosterPath(String path) {
        posterPath = path;
        // An empty path makes the image getters use the base shot URLs, which are only built when
        // the shot flags are on, so both flags are set here.
        if (TextUtils.isEmpty(posterPath)) {
            super.setShot(true, true);
        }
    }
    
    public boolean isPosterLocalPath() {
        return TextUtils.isEmpty(posterPath) || posterPath.startsWith("/");
    }
    
    @Override
    public String getFullShotUrl() {
        return TextUtils.isEmpty(posterPath) ? 
                super.getFullShotUrl() : 
                (posterPath.startsWith("http://") ? 
                                posterPath : ("http://" + this.getDev().getHandle().getIP() + ":80" + posterPath));
    }
    
    @Override
    public String getMiniShotUrl() {
        // Resolves the same way as getFullShotUrl, so the mini shot and the full shot both point
        // at the one poster.
        return TextUtils.isEmpty(posterPath) ? 
                super.getMiniShotUrl() : 
                (posterPath.startsWith("http://") ? 
                                posterPath : ("http://" + this.getDev().getHandle().getIP() + ":80" + posterPath));
    }
    
    @Override
    public String getImageUrl(int iImgType) {
        // The image type only matters when there is no poster; otherwise every type gives the
        // poster URL.
        return TextUtils.isEmpty(posterPath) ? 
                super.getImageUrl(iImgType) : 
                (posterPath.startsWith("http://") ? 
                                posterPath : ("http://" + this.getDev().getHandle().getIP() + ":80" + posterPath));
    }
    
    @Override
    public String getImageKey(int iImgType) {
        return TextUtils.isEmpty(posterPath) ? 
                super.getImageKey(iImgType) : 
                (posterPath.startsWith("http://") ? 
                                posterPath : String.format("%s#%d#%d", getDev().getMac(), IMGTYPE_POSTER, getFileSize()));
    }
    
    @Override
    public byte[] toByteArray() {
        byte[] buff = null;
        try {
            ByteArrayOutputStream ostream = new ByteArrayOutputStream();  
            DataOutputStream      os = new DataOutputStream(ostream);
            // The order must match fromByteArray field by field; adding or moving a field here
            // means changing both methods.
            os.writeLong(this.getId());
            os.writeLong(this.getFileSize());
            os.writeUTF(this.getFilePath());
            os.writeLong(this.getCreateTime());
            os.writeInt(this.getHeight());
            os.writeInt(this.getWidth());
            os.writeLong(this.getDuration());
            os.writeUTF(this.getIntroduce());
            os.writeUTF(this.getActors());
            os.writeUTF(this.getDirectors());
            os.writeUTF(this.getFullShotUrl());
            os.writeUTF(this.getVideoName());
            os.writeUTF(this.getMovieType());
            os.writeInt(this.getIndex());
            os.flush();
            os.close();
            // Stays null if an IOException was caught above.
            buff = ostream.toByteArray();
            ostream.close();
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
            // The id is written straight into the inherited field, because XLFile is given no
            // setter for it here.
            this.mlFileID = is.readLong();
            this.setFileSize(is.readLong());
            this.setFilePath(is.readUTF());
            this.setCreateTime(is.readLong());
            this.setHeight(is.readInt());
            this.setWidth(is.readInt());
            this.setDuration(is.readLong());
            this.setIntroduce(is.readUTF());
            this.setActors(is.readUTF());
            this.setDirectors(is.readUTF());
            // This is the URL written by toByteArray's getFullShotUrl; an empty value makes
            // setPosterPath turn the shots on.
            this.setPosterPath(is.readUTF());
            this.setVideoName(is.readUTF());
            this.setMovieType(is.readUTF());
            this.setIndex(is.readInt());
            // Both shot flags are forced on whatever the poster value is.
            this.setShot(true, true);
            is.close();
            iStream.close();
            // Only reached when every read succeeded. A truncated buffer throws EOFException and
            // returns false, and the fields read before it stay changed.
            suc = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return suc;
    }
    
    public void loadFromJson(JsonNode rootNode) {
        // For a missing key, path() returns a missing node, so asInt gives 0 and asText gives "",
        // and the setters then apply their defaults. The creation time is not read from JSON.
        this.setIndex(rootNode.path("videoindex").asInt());
        this.setMovieType(rootNode.path("videotype").asText());
        String path = rootNode.path("filepath").asText();
        this.setFilePath(path);
        this.setFileAttr(rootNode.path("fileattr").asLong());
        this.setFileSize(rootNode.path("filesize").asLong());
        this.setDuration(rootNode.path("duration").asLong());
        this.setVideoName(rootNode.path("videoname").asText());
        this.setIntroduce(rootNode.path("introduce").asText());
        this.setActors(rootNode.path("actor").asText());
        this.setPosterPath(rootNode.path("imgpath").asText());
        this.setDirectors(rootNode.path("director").asText());
        // A ratio such as "1920*1080" sets width 1920 and height 1080. The "*" is escaped because
        // split takes a regex.
        String ratio = rootNode.path("ratio").asText();
        if (!TextUtils.isEmpty(ratio)) {
            try {
                String[] ratios = ratio.split("\\*");
                // Any count of parts other than two leaves the width and height unchanged.
                if (ratios != null && ratios.length == 2) {
                    this.setWidth(Integer.parseInt(ratios[0]));
                    this.setHeight(Integer.parseInt(ratios[1]));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadFromJson(JSONObject rootNode) {
        // optInt, optLong and optString give 0 or "" for missing keys; the keys and the ratio
        // parsing match the JsonNode variant.
        this.setIndex(rootNode.optInt("videoindex"));
        this.setMovieType(rootNode.optString("videotype"));
        String path = rootNode.optString("filepath");
        this.setFilePath(path);
        this.setFileAttr(rootNode.optLong("fileattr"));
        this.setFileSize(rootNode.optLong("filesize"));
        this.setDuration(rootNode.optLong("duration"));
        this.setVideoName(rootNode.optString("videoname"));
        this.setIntroduce(rootNode.optString("introduce"));
        this.setActors(rootNode.optString("actor"));
        this.setPosterPath(rootNode.optString("imgpath"));
        this.setDirectors(rootNode.optString("director"));
        String ratio = rootNode.optString("ratio");
        if (!TextUtils.isEmpty(ratio)) {
            try {
                String[] ratios = ratio.split("\\*");
                if (ratios != null && ratios.length == 2) {
                    this.setWidth(Integer.parseInt(ratios[0]));
                    this.setHeight(Integer.parseInt(ratios[1]));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
