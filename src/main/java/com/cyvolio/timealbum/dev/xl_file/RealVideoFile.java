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

public class RealVideoFile extends VideoFile {
    public static final int STREAM_VERSION = 3;

    private String videoName, videoType, introduce, actor, director;
    private int videoIndex;

    public int getVideoIndex() {
        return videoIndex;
    }

    public void setVideoIndex(int videoIndex) {
        this.videoIndex = videoIndex;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
        // Null or empty types are stored as "unknown".
        if (TextUtils.isEmpty(this.videoType)) {
            this.videoType = "unknown";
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

    /**
     * 剧情介绍
     */
    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
        if (TextUtils.isEmpty(this.introduce)) {
            this.introduce = "";
        }
    }

    /**
     * 主演
     */
    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
        if (TextUtils.isEmpty(this.actor)) {
            this.actor = "";
        }
    }

    /**
     * 导演
     */
    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
        if (TextUtils.isEmpty(this.director)) {
            this.director = "";
        }
    }

    public RealVideoFile(XLDevice device, long fileId) {
        super(device, fileId, FileType.XLFT_REAL_VIDEO);
    }

    private String imagePath;

    /**
     * An empty or null path sets both thumbnail flags, so the inherited getters build thumbnail
     * URLs from the device. A non-empty path leaves the flags as they were.
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
        if (TextUtils.isEmpty(imagePath))
            this.setThumbFlags(true, true);
    }

    @Override
    public String getFullThumbUrl() {
        if (TextUtils.isEmpty(this.imagePath))
            return super.getFullThumbUrl();
        else if (this.imagePath.startsWith("http://"))
            return this.imagePath;
        else
            return this.getDevice().transformString(this.imagePath);
    }

    @Override
    public String getMinThumbUrl() {
        if (TextUtils.isEmpty(this.imagePath))
            return super.getMinThumbUrl();
        else if (this.imagePath.startsWith("http://"))
            return this.imagePath;
        else
            return this.getDevice().transformString(this.imagePath);
    }

    @Override
    public String getUrl(int kind) {
        // Once imagePath is set, kind is ignored and all kinds give the same cover URL.
        if (TextUtils.isEmpty(this.imagePath))
            return super.getUrl(kind);
        else if (this.imagePath.startsWith("http://"))
            return this.imagePath;
        else
            return this.getDevice().transformString(this.imagePath);
    }

    @Override
    public String getPathByType(int type) {
        if (TextUtils.isEmpty(this.imagePath))
            return super.getPathByType(type);
        else if (this.imagePath.startsWith("http://"))
            return this.imagePath;
        else {
            // A device-relative cover path gets the base URL and the same query parameters (3, 2)
            // that plain video thumbnails use.
            String url = UrlConfig.dtBaseUrl + this.imagePath + "?SESSID=&";
            return url + DeviceUrls.buildQueryParams(this.getDevice(), 3, 2);
        }
    }

    @Override
    public byte[] getRawBytes() {
        // Layout: fileId, mediaId, path, attributes, height, width, duration, introduce, actor,
        // director, imagePath, name, type, index. Thumbnail flags are not written. Each text field
        // must have gone through its setter first, because a never-set field is null and writeUTF
        // rejects null.
        ByteArrayOutputStream array = null;
        byte[] result = null;
        try {
            array = new ByteArrayOutputStream();
            DataOutputStream stream = new DataOutputStream(array);

            stream.writeLong(this.getFileId());
            stream.writeLong(super.getMediaId());

            stream.writeUTF(super.getPath());
            stream.writeLong(super.getAttributes());
            stream.writeInt(this.getVideoHeight());
            stream.writeInt(this.getVideoWidth());
            stream.writeLong(this.getVideoDuration());

            stream.writeUTF(this.getIntroduce());
            stream.writeUTF(this.getActor());
            stream.writeUTF(this.getDirector());

            // The raw imagePath is stored, or "" when there is none. fillBuffer reads
            // it back into imagePath.
            stream.writeUTF(TextUtils.isEmpty(this.imagePath) ? "" : this.imagePath);

            stream.writeUTF(this.getVideoName());
            stream.writeUTF(this.getVideoType());
            stream.writeInt(this.getVideoIndex());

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
        try {
            ByteArrayInputStream array = new ByteArrayInputStream(bytes, offset, size);
            DataInputStream stream = new DataInputStream(array);

            this.fileId = stream.readLong();
            super.setMediaId(stream.readLong());
            super.setPath(stream.readUTF());

            // This must follow the same order as getRawBytes, field for field.
            super.setAttributes(stream.readLong());
            this.setHeight(stream.readInt());
            this.setWidth(stream.readInt());
            this.setDuration(stream.readLong());

            this.setIntroduce(stream.readUTF());
            this.setActor(stream.readUTF());
            this.setDirector(stream.readUTF());

            // This receives the image path written by getRawBytes.
            this.setImagePath(stream.readUTF());

            this.setVideoName(stream.readUTF());
            this.setVideoType(stream.readUTF());
            this.setVideoIndex(stream.readInt());

            // Thumbnail flags are not in the stream, so a restored object always has both flags
            // set.
            this.setThumbFlags(true, true);

            stream.close();
            array.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * The server's filesize becomes the media id and fileattr becomes the flags.
     */
    public void loadFromItem(DevObtainRealVideosResponse.RealVideoListItem item) {
        this.setVideoIndex(item.videoindex);
        this.setVideoType(item.videotype);
        this.setPath(item.filepath);
        this.setFlags(item.fileattr);
        this.setMediaId(item.filesize);
        this.setDuration(item.duration);

        this.setVideoName(item.videoname);
        this.setIntroduce(item.introduce);
        this.setActor(item.actor);
        this.setImagePath(item.imgpath);
        this.setDirector(item.director);
        // The ratio is "width*height", and the "*" is escaped because split takes a regex.
        // "120*640" sets width 120 and height 640. Input with three parts, such as "1*2*3", is
        // ignored. For "1920*abc" the width is set before parseInt fails, and the exception is
        // caught, so the height keeps its old value.
        String ratio = item.ratio;
        if (!TextUtils.isEmpty(ratio)) {
            try {
                // 如120*640
                String[] str = ratio.split("\\*");
                if (str != null && str.length == 2) {
                    this.setWidth(Integer.parseInt(str[0]));
                    this.setHeight(Integer.parseInt(str[1]));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
