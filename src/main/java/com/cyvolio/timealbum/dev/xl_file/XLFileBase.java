/*
 * Shared base for files reported by an XLDevice, holding identity (id, type, media id), a device
 * path with a file name derived from it, an attributes value from which TimeUtil derives year,
 * month and day, and a bit set of flags. The path drives several results: setPath recomputes the
 * name, setHidden toggles a leading dot on the last segment along with the hidden and visible
 * flags, and getThumbnailPath builds a path under a .Thumbs folder. Subclasses supply the kind,
 * the URL for each type code and the raw-byte form through getRawBytes and fillBuffer.
 */
package com.cyvolio.timealbum.dev.xl_file;

import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.tools.TimeUtil;

import java.util.regex.Pattern;

public abstract class XLFileBase implements XLFileInfo {

    public static final int STATE_NONE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_DONE = 2;
    /**
     * Bit masks combined in the flags field; setHidden switches FLAG_HIDDEN and FLAG_VISIBLE
     * together, so exactly one of the two is set after it runs.
     */
    public static final long FLAG_SELECTED = 1;
    public static final long FLAG_STARRED = 2;
    public static final long FLAG_SHARED = 4;
    public static final long FLAG_LOCKED = 8;
    public static final long FLAG_THUMB_READY = 0x10000;
    public static final long FLAG_THUMB_FULL = 0x20000;
    public static final long FLAG_PINNED = 0x10;
    public static final long FLAG_MARKED = 0x20;
    public static final long FLAG_VISIBLE = 0x100;
    public static final long FLAG_HIDDEN = 0x200;
    public static final long FLAG_NEW = 0x1000;
    public static final long FLAG_ARCHIVED = 0x2000;
    public static final long FLAG_TRASHED = 0x4000;

    private static final Pattern IP_URL_PATTERN = Pattern
            .compile("http://\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");

    public enum FileType {
        XLFT_IMAGE, XLFT_VIDEO, XLFT_REAL_VIDEO, XLFT_SERIES_VIDEO, XLFT_DIRECTORY, XLFT_OTHER
    }

    /**
     * Request codes passed to device list requests; XLDeviceAttributeCache sends IMAGE_COUNT_CODE
     * and VIDEO_COUNT_CODE for its counts.
     */
    public interface RequestCode {
        public static final long ALBUM_QUERY_CODE = 0x020330;
        public static final long IMAGE_COUNT_CODE = 0x000335;
        public static final long VIDEO_COUNT_CODE = 0x00033e;
        public static final long FILE_LIST_CODE = 0x000231;
        public static final long DOWNLOAD_LIST_CODE = 0x00023e;
    }

    protected long fileId = 0;
    private FileType fileType = FileType.XLFT_OTHER;
    private XLDevice device = null;
    private long mediaId = 0;
    private long attributes = 0;
    private long flags = 0;
    protected String path = "";
    protected String secondaryPath = "";
    protected String fileName = "";

    private int cachedYear;
    private int cachedMonth;
    private int cachedDay;

    public XLFileBase(XLDevice device, long fileId, FileType type) {
        this.device = device;
        this.fileId = fileId;
        this.fileType = type;
    }

    /**
     * Copies device, id, type, path and media id only; attributes, flags, secondary path and the
     * file name keep their defaults, and getFileName derives the name from the copied path on
     * first use.
     */
    public XLFileBase(XLFileBase that) {
        device = that.device;
        fileId = that.fileId;
        fileType = that.fileType;
        path = that.path;
        mediaId = that.mediaId;
    }

    public long getFlags() {
        return flags;
    }

    public void setFlags(long newFlags) {
        flags = newFlags;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long newFileId) {
        fileId = newFileId;
    }

    public FileType getFileType() {
        return fileType;
    }

    public XLDevice getDevice() {
        return device;
    }

    public long getMediaId() {
        return mediaId;
    }

    public void setMediaId(long newMediaId) {
        mediaId = newMediaId;
    }

    public String getPath() {
        return path;
    }

    /**
     * Recomputes fileName at once so the name follows the new path.
     */
    public void setPath(String newPath) {
        path = newPath;
        updateFileName();
    }

    public String getSecondaryPath() {
        return secondaryPath;
    }

    public void setSecondaryPath(String newSecondaryPath) {
        secondaryPath = newSecondaryPath;
    }

    public long getAttributes() {
        return attributes;
    }

    public void setAttributes(long newAttributes) {
        attributes = newAttributes;
    }

    /** The date of the file's time (the attributes, in seconds), as the timeline groups it. */
    public int getYear() {
        return TimeUtil.getYear(attributes);
    }

    public int getMonth() {
        return TimeUtil.getMonth(attributes);
    }

    public int getDay() {
        return TimeUtil.getDay(attributes);
    }

    /**
     * The value is parsed lazily and cached. 0 means not yet parsed, so a parse result of 0 is
     * redone on every call. setAttributes does not reset the cached value, and getHeight and
     * getDuration work the same way.
     */
    public int getWidth() {
        if (cachedYear == 0) {
            cachedYear = TimeUtil.getYear(attributes);
        }
        return cachedYear;
    }

    public int getHeight() {
        if (cachedMonth == 0) {
            cachedMonth = TimeUtil.getMonth(attributes);
        }
        return cachedMonth;
    }

    public int getDuration() {
        if (cachedDay == 0) {
            cachedDay = TimeUtil.getDay(attributes);
        }
        return cachedDay;
    }

    @Override
    abstract public int getKind();

    /**
     * Takes the text after the last slash and drops one leading dot, so /a/.b.jpg gives b.jpg; a
     * path without a slash is kept whole, dot included, and a null path leaves fileName null.
     */
    protected void updateFileName() {
        String tmp = getPath();
        if (tmp != null) {
            int index = tmp.lastIndexOf("/");
            if (index != -1) {
                tmp = tmp.substring(index + 1);
                if (tmp.startsWith(".")) {
                    tmp = tmp.substring(1);
                }
            }
        }
        fileName = tmp;
        XLLog.d("XLFile class", "setFileName = " + fileName);
    }

    /**
     * An empty or null name is rebuilt from the path, which covers objects whose path was never
     * set through setPath.
     */
    public String getFileName() {
        if (TextUtils.isEmpty(fileName))
            updateFileName();

        return fileName;
    }

    public boolean isHidden() {
        return (getFlags() & FLAG_HIDDEN) == FLAG_HIDDEN;
    }

    /**
     * Hiding clears FLAG_VISIBLE, sets FLAG_HIDDEN and adds a dot to the last segment unless it
     * has one, so /a/b.jpg becomes /a/.b.jpg; showing reverses this and removes one leading dot.
     * With no slash the index is -1 and the whole path is the segment, and because path is written
     * directly fileName is not recomputed.
     */
    public void setHidden(boolean isHidden) {
        if (isHidden) {
            setFlags((getFlags() & ~FLAG_VISIBLE) | FLAG_HIDDEN);
            int index = path.lastIndexOf("/");
            String filename = path.substring(index + 1);
            if (!filename.startsWith("."))
                path = path.substring(0, index + 1) + "." + filename;
        } else {
            setFlags((getFlags() & ~FLAG_HIDDEN) | FLAG_VISIBLE);
            int index = path.lastIndexOf("/");
            String filename = path.substring(index + 1);
            if (filename.startsWith("."))
                path = path.substring(0, index + 1) + filename.substring(1);
        }
    }

    /**
     * Empty unless the device reports isUnknownType and the path splits into more than four parts.
     * Otherwise .Thumbs is inserted as the fifth part, the following parts shift one place, and
     * the last part instead names the image: /a/b/c/d/e.jpg with media id 7 and minThumb gives
     * /a/b/c/.Thumbs/d/e.jpg_min_7.jpg.
     */
    public String getThumbnailPath(boolean minThumb) {
        if (!getDevice().isUnknownType())
            return "";

        String temp = getPath();
        String[] array = temp.split("/");
        if (array.length <= 4)
            return "";

        String[] thumbArray = new String[array.length];
        thumbArray[0] = array[0];
        thumbArray[1] = array[1];
        thumbArray[2] = array[2];
        thumbArray[3] = array[3];
        thumbArray[4] = ".Thumbs";
        int i;
        for (i = 5; i < thumbArray.length; ++i)
            thumbArray[i] = array[i - 1];

        StringBuilder builder = new StringBuilder();
        for (i = 0; i < thumbArray.length; ++i)
            builder.append(thumbArray[i]).append("/");
        if (minThumb) {
            builder.append(String.format("%s_min_%d.jpg", array[array.length - 1], getMediaId()));
        } else {
            builder.append(String.format("%s_full_%d.jpg", array[array.length - 1], getMediaId()));
        }
        return builder.toString();
    }

    public String getDownloadUrl() {
        return getDevice() == null ? "" : getDevice().transformString(getPath());
    }

    /**
     * Same result as getUrl; each subclass decides what a type code selects.
     */
    public String getPathByType(int type) {
        return getUrl(type);
    }

    @Override
    public int getSortOrder() {
        return 0;
    }

    abstract public byte[] getRawBytes();

    public abstract boolean fillBuffer(byte[] buffer, int size, int offset);

    @Override
    abstract public String getUrl(int type);
}
