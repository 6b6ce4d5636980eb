/*
 * Represents an image on a device: its size, its rotation, which two thumbnail levels are loaded,
 * and three per-kind caches of paths, device-transformed URLs and request URLs. getPath(kind)
 * fills the path cache through buildRemotePath. getUrl passes that path through the device's
 * transformString, and getPathByType assembles a full request URL, with a separate form for DLNA
 * devices. getRawBytes and fillBuffer write and read one fixed field order, so a change to either
 * must be matched in the other. New instances come from album entries through fromAlbum, or as
 * copies through the copy constructor.
 */
package com.cyvolio.timealbum.dev.xl_file;

import android.net.Uri;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.Album;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class ImageFile extends XLFileBase implements Serializable{
    private static final long serialVersionUID = 1L;
    private int imageWidth = 0;
    private int imageHeight = 0;
    private boolean minThumbLoaded = false;
    private boolean fullThumbLoaded = false;
    private int rotation = 0;
    /**
     * Indexed by kind: 0 holds the file path, and 1 and 2 hold thumbnail paths. A null slot means
     * that value has not been built yet.
     */
    private String path[] = new String[3];
    private String encodedPath[] = new String[3];
    private String urls[] = new String[3];

    /**
     * Rotation doubles as the sort order, and getRawBytes stores it through this getter.
     */
    @Override
    public int getSortOrder() {
        return rotation;
    }

    public ImageFile(XLDevice device, long fileId) {
        super(device, fileId, FileType.XLFT_IMAGE);
    }

    /**
     * The three arrays are copied slot by slot, so the copy has its own caches and filling one
     * does not affect the other.
     */
    public ImageFile(ImageFile other) {
        super(other);
        System.arraycopy(other.path, 0, this.path, 0, 3);
        System.arraycopy(other.encodedPath, 0, this.encodedPath, 0, 3);
        System.arraycopy(other.urls, 0, this.urls, 0, 3);
        this.setAttributes(other.getAttributes());
        this.setHeight(other.getImageHeight());
        this.setWidth(other.getImageWidth());
        this.minThumbLoaded = other.minThumbLoaded;
        this.fullThumbLoaded = other.fullThumbLoaded;
        this.rotation = other.rotation;
    }

    /**
     * album.size is stored as the media id and album.time as the attributes, and the path is
     * URL-decoded. Any non-empty thumblist marks both thumbnail levels as loaded, whatever entries
     * it contains.
     */
    public static ImageFile fromAlbum(XLDevice device, Album album) {
        ImageFile f = new ImageFile(device, album.id);
        f.setMediaId(album.size);
        f.setPath(Uri.decode(album.path));
        f.setAttributes(album.time);
        f.setHeight(album.height);
        f.setWidth(album.width);
        f.setRotation(album.rotation);
        if (album.thumblist != null && album.thumblist.size() > 0) {
            f.setThumbLoaded(1, true);
            f.setThumbLoaded(2, true);
        }
        f.setFlags(album.type);
        return f;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * 1 sets the small flag and 2 sets the full flag; any other value is ignored.
     */
    public void setThumbLoaded(int whichOne, boolean loaded) {
        if (whichOne == 1)
            this.minThumbLoaded = loaded;
        else if (whichOne == 2)
            this.fullThumbLoaded = loaded;
    }

    public int getThumbLevel() {
        // Full wins over small: both loaded gives 2, only small gives 1, and neither gives 0.
        return this.fullThumbLoaded ? 2 : this.minThumbLoaded ? 1 : 0;
    }

    /**
     * @return the height
     */
    public int getImageHeight() {
        return imageHeight;
    }

    /**
     * @param height the height to set
     */
    public void setHeight(int height) {
        this.imageHeight = height;
    }

    /**
     * @return the width
     */
    public int getImageWidth() {
        return imageWidth;
    }

    /**
     * @param width the width to set
     */
    public void setWidth(int width) {
        this.imageWidth = width;
    }

    /**
     * Without a device this returns "" and caches nothing, so a later call tries again. Kind 0
     * encodes the file path itself, and kinds 1 and 2 encode getThumbnailPath(false) and
     * getThumbnailPath(true). The encoding keeps "/" as is, so "/a b/c.jpg" becomes
     * "/a%20b/c.jpg".
     */
    private String buildRemotePath(int kind) {
        if (super.getDevice() == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();

        if (kind == 0) {
            builder.append(Uri.encode(this.getPath(), "/"));
        } else {
            String path = "";
            if (kind == 1) {
                path = this.getThumbnailPath(false);
            } else if (kind == 2) {
                path = this.getThumbnailPath(true);
            }
            builder.append(Uri.encode(path, "/"));
        }
        XLLog.d("getRemoteAbsPath", "path = " + builder.toString());
        this.path[kind] = builder.toString();
        return this.path[kind];
    }

    /**
     * @return the path
     */
    public String getPath(int kind) {
        // The path is built only on first use. Without a device nothing is stored, so this returns
        // null.
        if (this.path[kind % 3] == null) {
            buildRemotePath(kind);
        }
        return this.path[kind % 3];
    }

    private String buildEncodedPath(int kind) {
        if (super.getDevice() == null) {
            return "";
        }
        // The device's transformString turns the cached path for this kind into the URL that is
        // stored.
        String path = super.getDevice().transformString(this.getPath(kind));
        this.encodedPath[kind] = path;
        return path;
    }

    @Override
    public String getUrl(int kind) {
        // Without a device both caches stay empty and this returns null.
        this.getPath(kind);
        if (this.encodedPath[kind % 3] == null) {
            buildEncodedPath(kind);
        }
        return this.encodedPath[kind % 3];
    }

    @Override
    public String getPathByType(int type) {
        // Each type's URL is built once. Without a device an empty string is cached and returned
        // for that type.
        if (urls[type % 3] == null) {
            if (super.getDevice() == null) {
                urls[type % 3] = "";
                return urls[type % 3];
            }

            if (super.getDevice().isDlnaDevice()) {
                // DLNA order mapping: type 2 gives 1, type 1 gives 2, type 0 gives 3, and any
                // other type keeps 1.
                int imgType = 1;
                if (type == 2) {
                    imgType = 1;
                } else if (type == 1) {
                    imgType = 2;
                } else if (type == 0) {
                    imgType = 3;
                }

                // The DLNA form carries the encoded path, the media id as size, the order, the
                // logged-in user id, and device query parameters (8, 2). The other form appends
                // getPath(type) to the base URL with parameters (3, 2).
                urls[type % 3] = UrlConfig.dtBaseUrl + "/dlna.csp?fname=dlna&opt=getfiledata&path=" + Uri.encode(this.getPath(), "/") + "&size="
                        + getMediaId() + "&order=" + imgType + "&userid=" + LoginHelper.getInstance().getUserInfo().getUserId() + "&SESSID=&"
                        + DeviceUrls.buildQueryParams(super.getDevice(), 8, 2);
            } else {
                urls[type % 3] = UrlConfig.dtBaseUrl + this.getPath(type) + "?SESSID=&"
                        + DeviceUrls.buildQueryParams(super.getDevice(), 3, 2);
            }
        }

        return urls[type % 3];
    }

    @Override
    public int getKind() {
        // The kind reported is the thumbnail level (0, 1 or 2).
        return this.getThumbLevel();
    }

    @Override
    public byte[] getRawBytes() {
        // Layout: fileId, mediaId, path, attributes, height, width, small flag, full flag,
        // rotation. On IOException the result stays null.
        ByteArrayOutputStream array = null;
        byte[] result = null;
        try {
            array = new ByteArrayOutputStream();
            DataOutputStream stream = new DataOutputStream(array);

            stream.writeLong(this.getFileId());
            stream.writeLong(super.getMediaId());

            // The path must be non-null, because writeUTF cannot encode null.
            stream.writeUTF(super.getPath());
            stream.writeLong(super.getAttributes());
            stream.writeInt(this.getImageHeight());
            stream.writeInt(this.getImageWidth());
            stream.writeInt(this.minThumbLoaded ? 1 : 0);
            stream.writeInt(this.fullThumbLoaded ? 1 : 0);
            stream.writeInt(this.getSortOrder());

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
            super.setAttributes(stream.readLong());
            this.setHeight(stream.readInt());
            this.setWidth(stream.readInt());
            this.setThumbLoaded(1, stream.readInt() != 0);
            this.setThumbLoaded(2, stream.readInt() != 0);
            this.setRotation(stream.readInt());

            stream.close();
            array.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

}
