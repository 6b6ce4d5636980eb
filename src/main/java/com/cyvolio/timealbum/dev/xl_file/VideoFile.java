/*
 * Base video model holding dimensions, duration, and small and full thumbnail flags whose URLs are
 * built lazily. getMinThumbUrl and getFullThumbUrl each build their URL once, through
 * getThumbnailPath and the device's transformString, and then reuse it. getPathByType builds and
 * caches two request URLs, with a DLNA form that carries path, size, order and user id. Subclasses
 * override the URL getters and the byte layout. Here, getRawBytes and fillBuffer share one field
 * order.
 */
package com.cyvolio.timealbum.dev.xl_file;

import android.net.Uri;
import android.text.TextUtils;

import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.Album;
import com.cyvolio.timealbum.tools.TimeAlbumUtil;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class VideoFile extends XLFileBase {
    /**
     * Order values used by getPathByType; only ORDER_ASC is compared there.
     */
    public static final int ORDER_DESC = 2;
    public static final int ORDER_ASC = 1;
    private int videoWidth = 0;
    private int videoHeight = 0;
    private long videoDuration = 0;
    /**
     * Formatted once by getDurationText. setDuration does not reset it, so text built earlier is
     * kept after the duration changes.
     */
    private String durationText;

    private boolean minThumb = false;
    /**
     * An empty string means not built; it is built only while the small flag is set.
     */
    private String minThumbUrl = "";

    private String ascendingUrl = "";

    private boolean fullThumb = false;
    private String fullThumbUrl = "";

    private String descendingUrl = "";

    public VideoFile(XLDevice device, long fileId, FileType fileType) {
        super(device, fileId, fileType);
    }

    public VideoFile(XLDevice device, long fileId) {
        this(device, fileId, FileType.XLFT_VIDEO);
    }

    public static VideoFile fromAlbum(XLDevice device, Album album) {
        VideoFile f = new VideoFile(device, album.id);
        f.setMediaId(album.size);
        f.setPath(Uri.decode(album.path));
        f.setAttributes(album.time);
        f.setHeight(album.height);
        f.setWidth(album.width);
        f.setDuration(album.duration);
        if (album.thumblist != null && album.thumblist.size() > 0) {
            // Each flag is set only when thumblist contains that exact entry, "min" or "full".
            f.setThumbFlags(album.thumblist.contains("min"), album.thumblist.contains("full"));
        }
        f.setFlags(album.type);
        return f;
    }

    /**
     * @return the width
     */
    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * @param width the width to set
     */
    public void setWidth(int width) {
        this.videoWidth = width;
    }

    /**
     * @return the height
     */
    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * @param height the height to set
     */
    public void setHeight(int height) {
        this.videoHeight = height;
    }

    /**
     * @return the duration
     */
    public long getVideoDuration() {
        return videoDuration;
    }

    public String getDurationText() {
        // A duration of zero or less gives null and caches nothing.
        if (videoDuration <= 0) {
            return null;
        }
        if (durationText != null) {
            return durationText;
        }
        durationText = TimeAlbumUtil.getTimeString2(videoDuration);
        return durationText;
    }

    /**
     * @param duration the duration to set
     */
    public void setDuration(long duration) {
        this.videoDuration = duration;
    }

    public boolean hasMinThumb() {
        return minThumb;
    }

    public boolean hasFullThumb() {
        return fullThumb;
    }

    /**
     * Cached URLs are not cleared, so a URL built earlier is still returned after its flag is
     * turned off.
     */
    public void setThumbFlags(boolean minThumb, boolean fullThumb) {
        this.minThumb = minThumb;
        this.fullThumb = fullThumb;
    }

    /**
     * kind is ignored; the download URL is returned for every kind.
     */
    public String getDefaultUrl(int kind) {
        return getDownloadUrl();
    }

    public String getMinThumbUrl() {
        // When the flag is false and nothing is cached, this returns "".
        if (this.minThumb && minThumbUrl.length() == 0) {
            minThumbUrl = buildUrl(true);
        }
        return minThumbUrl;
    }

    public String getFullThumbUrl() {
        if (this.fullThumb && fullThumbUrl.length() == 0) {
            fullThumbUrl = buildUrl(false);
        }
        return fullThumbUrl;
    }

    private String buildUrl(boolean isMin) {
        String path = getThumbnailPath(isMin);
        // A device must be attached, because getDevice() is used without a null check.
        return getDevice().transformString(path);
    }

    @Override
    public String getUrl(int kind) {
        // Kind 1 gives the full thumbnail URL; every other kind, including 0 and 2, gives the
        // small one.
        if (kind == 1) {
            return getFullThumbUrl();
        } else {
            return getMinThumbUrl();
        }
    }

    @Override
    public String getPathByType(int type) {
        // Every type except ORDER_ASC fills ascendingUrl from getThumbnailPath(true), or DLNA
        // order 1. ORDER_ASC fills descendingUrl from getThumbnailPath(false), or DLNA order 2. So
        // ORDER_DESC (2) reads ascendingUrl.
        if (type != ORDER_ASC) {
            if (TextUtils.isEmpty(ascendingUrl)) {
                // Unlike ImageFile, this branch needs a device to be attached.
                if (super.getDevice().isDlnaDevice()) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(UrlConfig.dtBaseUrl).append("/dlna.csp?fname=dlna&opt=getfiledata&path=");
                    buffer.append(Uri.encode(this.getPath(), "/"));
                    buffer.append("&size=").append(getMediaId());
                    buffer.append("&order=").append(1);
                    buffer.append("&userid=").append(LoginHelper.getInstance().getUserInfo().getUserId());
                    buffer.append("&SESSID=&");
                    buffer.append(DeviceUrls.buildQueryParams(super.getDevice(), 8, 2));
                    ascendingUrl = buffer.toString();
                } else {
                    ascendingUrl = new StringBuffer().append(UrlConfig.dtBaseUrl).append(getThumbnailPath(true)).append("?SESSID=&")
                            .append(DeviceUrls.buildQueryParams(super.getDevice(), 3, 2)).toString();
                }
            }
            return ascendingUrl;
        } else {
            if (TextUtils.isEmpty(descendingUrl)) {
                if (super.getDevice().isDlnaDevice()) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(UrlConfig.dtBaseUrl).append("/dlna.csp?fname=dlna&opt=getfiledata&path=");
                    buffer.append(Uri.encode(this.getPath(), "/"));
                    buffer.append("&size=").append(getMediaId());
                    buffer.append("&order=").append(2);
                    buffer.append("&userid=").append(LoginHelper.getInstance().getUserInfo().getUserId());
                    buffer.append("&SESSID=&");
                    buffer.append(DeviceUrls.buildQueryParams(super.getDevice(), 8, 2));
                    descendingUrl = buffer.toString();
                } else {
                    descendingUrl = new StringBuffer().append(UrlConfig.dtBaseUrl).append(getThumbnailPath(false)).append("?SESSID=&")
                            .append(DeviceUrls.buildQueryParams(super.getDevice(), 3, 2)).toString();
                }
            }
            return descendingUrl;
        }
    }

    @Override
    public int getKind() {
        // Reports 2 when the small thumbnail exists and 1 otherwise; the full flag is not
        // consulted.
        return this.minThumb ? 2 : 1;
    }

    @Override
    public byte[] getRawBytes() {
        // Layout: fileId, mediaId, path, attributes, height, width, duration, small flag, full
        // flag. On IOException the result stays null.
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
            stream.writeInt(this.minThumb ? 1 : 0);
            stream.writeInt(this.fullThumb ? 1 : 0);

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
            // Reads only bytes[offset, offset + size). A truncated buffer returns false after the
            // earlier fields have been overwritten.
            ByteArrayInputStream array = new ByteArrayInputStream(bytes, offset, size);
            DataInputStream stream = new DataInputStream(array);

            this.fileId = stream.readLong();
            super.setMediaId(stream.readLong());
            super.setPath(stream.readUTF());

            super.setAttributes(stream.readLong());
            this.setHeight(stream.readInt());
            this.setWidth(stream.readInt());
            this.setDuration(stream.readLong());

            // Java evaluates arguments left to right, so the first int read is the small flag,
            // matching the order getRawBytes writes.
            this.setThumbFlags(stream.readInt() != 0, stream.readInt() != 0);

            stream.close();
            array.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
