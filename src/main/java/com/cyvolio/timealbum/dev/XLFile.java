/*
 * Base for a file stored on a device. It keeps the owning device, id, type, size, path, creation
 * time and an attribute bit set, and leaves byte serialization and per-image-type keys and URLs to
 * subclasses. The display name is derived from the path whenever the path is set. Year, month and
 * day are computed lazily from the creation time. Private versus shared state lives both in the
 * FA_OWN/FA_SHARED bits and in a leading dot on the last path segment, and setFilePrivate changes
 * both together.
 */
package com.cyvolio.timealbum.dev;

import android.text.TextUtils;

import com.cyvolio.timealbum.common.XLFileInf;
import com.cyvolio.timealbum.tools.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class XLFile implements XLFileInf {
    public static final int IMGTYPE_ORIGINAL = 0; // 原图
    public static final int IMGTYPE_LARGE = 1; // 大图
    public static final int IMGTYPE_THUMBNAIL = 2; // 缩略图

    private static final Pattern IP_REGX = Pattern
            .compile("http://\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");

    private XLDevice mDev = null;
    protected long mlFileID = 0; // 文件id
    private XL_FILE_TYPE mFileType = XL_FILE_TYPE.XLFT_OTHER; // 文件类型
    private long mlFileSize = 0; // 文件大小
    private String msFilePath = ""; // 设备上的绝对路径
    private String mFileName = ""; // 文件名
    private long mImageCreateTime = 0; // 创建时间
    private long mFileAttr = 0;

    /**
     * Bit flags stored in mFileAttr; this class reads and writes only FA_OWN and FA_SHARED,
     * through isPrivateOwn and setFilePrivate.
     */
    public static final long FA_IMAGE = 0x1;
    public static final long FA_INDUSTRYVIDEO = 0x2;
    public static final long FA_SELFTIMERVIDEO = 0x4;
    public static final long FA_OTHERVIDEO = 0x8;
    public static final long FA_HIDE = 0x20;
    public static final long FA_OPEN = 0x10;
    public static final long FA_OWN = 0x200;
    public static final long FA_SHARED = 0x100;
    public static final long FA_MOBILEBACKUP = 0x1000;

    private int mYear;
    private int mMonth;
    private int mDay;

    public XLFile(XLDevice dev, long id, XL_FILE_TYPE type) {
        mDev = dev;
        mlFileID = id;
        mFileType = type;
    }

    /**
     * Copies only device, id, type, path and size. Name, time, attributes and cached date parts
     * keep their defaults, and getFileName rebuilds the name from the copied path on first use.
     */
    public XLFile(XLFile file) {
        mDev = file.mDev;
        mlFileID = file.mlFileID;
        mFileType = file.mFileType;
        msFilePath = file.msFilePath;
        mlFileSize = file.mlFileSize;
    }

    public long getFileAttr() {
        return mFileAttr;
    }

    public void setFileAttr(long attr) {
        mFileAttr = attr;
    }

    /**
     * 当前的URI是否是迅雷Image或图片
     * 
     * @param uri
     * @return true 迅雷Image或者图片 false 也有可能是迅雷Image或者图片
     */
    public static boolean isUriOfXLImage(String uri) {
        boolean ret = false;
        if (uri != null) {
            int i = uri.lastIndexOf("?");
            if (i != -1 && uri.substring(i).contains("SESSID=")) // 包含session信息，则肯定是
                ret = true;
            if (ret == false) {
                Matcher m = IP_REGX.matcher(uri);
                ret = m.find();
            }
        }
        return ret;
    }

    public long getId() {
        return mlFileID;
    }

    public XL_FILE_TYPE getFileType() {
        return mFileType;
    }

    public XLDevice getDev() {
        return mDev;

    }

    public long getFileSize() {
        return mlFileSize;
    }

    public void setFileSize(long fileSize) {
        this.mlFileSize = fileSize;
    }

    public String getFilePath() {

        return msFilePath;
    }

    public void setFilePath(String filePath) {
        msFilePath = filePath;
        setFileName();

    }

    public void setCreateTime(long createTime) {
        mImageCreateTime = createTime;

    }

    public long getCreateTime() {
        return mImageCreateTime;
    }

    public int getYear() {
        // Computed on first call and cached. setCreateTime does not clear the cache, so set the
        // time first; a computed 0 is recomputed on every call.
        if (mYear == 0)
            mYear = TimeUtil.getYear(mImageCreateTime);
        return mYear;
    }

    public int getMonth() {
        if (mMonth == 0)
            mMonth = TimeUtil.getMonth(mImageCreateTime);
        return mMonth;
    }

    public int getDay() {
        if (mDay == 0)
            mDay = TimeUtil.getDay(mImageCreateTime);
        return mDay;
    }

    private void setFileName() {
        // Takes the text after the last '/', drops one leading dot and URL-decodes it, so
        // "/d/.a%20b.jpg" gives "a b.jpg". With no '/' the whole path, dot included, is decoded. A
        // malformed % escape keeps the undecoded text.
        String absPath = getFilePath();
        if (absPath != null) {
            int index = absPath.lastIndexOf("/");
            if (index != -1) {
                absPath = absPath.substring(index + 1);
                if (absPath.startsWith(".")) // 去掉隐藏文件的前缀点
                {
                    absPath = absPath.substring(1);
                }
            }
        }
        try {
            mFileName = URLDecoder.decode(absPath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            mFileName = absPath;
        } catch (IllegalArgumentException e) {
            mFileName = absPath;
        }

    }

    public String getFileName() {
        if (TextUtils.isEmpty(mFileName)) {
            setFileName();
        }

        return mFileName;
    }

    public boolean isPrivateOwn() {
        return (getFileAttr() & FA_OWN) == FA_OWN ? true : false;
    }

    public void setFilePrivate(boolean isPrivate) {
        if (isPrivate) {
            // Private means FA_OWN set, FA_SHARED cleared and a dot added to the last segment, so
            // "/d/a.jpg" becomes "/d/.a.jpg"; the else branch reverses both. mFileName needs no
            // update because it already omits that dot.
            long fileAttr = getFileAttr() & (~FA_SHARED); // 去掉公共属性
            fileAttr |= FA_OWN;
            setFileAttr(fileAttr);
            int index = msFilePath.lastIndexOf("/");
            String fileName = msFilePath.substring(index + 1);
            if (!fileName.startsWith("."))
                msFilePath = msFilePath.substring(0, index + 1) + "." + fileName;

        } else {
            long fileAttr = getFileAttr() & (~FA_OWN); // 去掉私有属性
            fileAttr |= FA_SHARED;
            setFileAttr(fileAttr);
            int index = msFilePath.lastIndexOf("/");
            String fileName = msFilePath.substring(index + 1);
            if (fileName.startsWith("."))
                msFilePath = msFilePath.substring(0, index + 1) + fileName.substring(1);
        }
    }

    /**
     * 获取文件在磁盘上的缩率图位置
     * 
     * @param isMiniThumbnail 该URL是否为mini版本的thumbnail
     * @return
     */
    public String getImageDiskPath(boolean isMiniThumbnail) {
        // Puts ".Thumbs" at split index 4 and names the file "<name>_<min|full>_<size>.jpg". With
        // size 1234 and mini, "/a/b/c/d.jpg" gives "/a/b/c/.Thumbs/d.jpg_min_1234.jpg", and
        // "/a/b/c/e/d.jpg" gives "/a/b/c/.Thumbs/e/d.jpg_min_1234.jpg". The new array keeps the
        // old length, so the shift drops the file name from the directory part. Paths splitting
        // into four or fewer parts give "".
        String[] pathItem = this.getFilePath().split("/");
        if (pathItem.length <= 4)
            return "";

        /*
         * 制作迅雷当前设备thumblist的thumbitem
         */
        String[] newPathItem = new String[pathItem.length];
        newPathItem[0] = pathItem[0];
        newPathItem[1] = pathItem[1];
        newPathItem[2] = pathItem[2];
        newPathItem[3] = pathItem[3];
        newPathItem[4] = ".Thumbs"; // 添加目录--[.Thumbs]字符串
        for (int i = 5; i < newPathItem.length; i++) {
            newPathItem[i] = pathItem[i - 1];
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < newPathItem.length; i++) {
            builder.append(newPathItem[i]).append("/");
        }
        String t = isMiniThumbnail ? "min" : "full";
        t = String.format("%s_%s_%d.jpg", pathItem[pathItem.length - 1], t, this.getFileSize());
        builder.append(t);
        return builder.toString();
    }

    public String getDownLoadUrl() {
        String downUrl = "";
        // Empty without a device; otherwise the device IP followed by the stored path, with no URL
        // encoding.
        if (this.getDev() == null) {
            downUrl = "";
        } else {
            // Always port 80.
            downUrl = "http://" + this.getDev().getHandle().getIP() + ":80" + this.getFilePath();
        }
        return downUrl;
    }

    public static enum XL_FILE_TYPE {
        XLFT_IMAGE, XLFT_VIDEO, XLFT_REAL_VIDEO, XLFT_SERIES_VIDEO, XLFT_DIRECTORY, XLFT_OTHER
    }

    @Override
    public int getRotation() {
        return 0;
    }

    abstract public byte[] toByteArray();

    abstract public boolean fromByteArray(byte[] buff, int offset, int len);

    @Override
    public abstract String getImageKey(int imageType);

    @Override
    public abstract String getImageUrl(int imageType);

    @Override
    public abstract int getImageType(String imageUrl);

    @Override
    public abstract int getImageType();

}
