/*
 * Models an image on a device with three versions, indexed 0 to 2: original, large and thumbnail.
 * For each version it lazily builds and caches a device-side path (the file path itself, or a
 * .Thumbs path from getImageDiskPath), then an http URL on port 80 built from the device IP. Both
 * caches are arrays indexed by type. Which thumbnails exist comes from the JSON "thumblist" or
 * from the binary form, which is written and read in one fixed field order.
 */
package com.cyvolio.timealbum.dev;

import com.cyvolio.library.utils.XLLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONObject;

public class XLImage extends XLFile implements Serializable {
    private static final long serialVersionUID = 1L;

    private int mImageWidth = 0; // 图片宽度，原图
    private int mImageHeight = 0; // 图片高度，原图
    /**
     * Whether the large ("full") and thumbnail ("min") versions exist on the device.
     */
    private boolean mIsFullImageExist = false;
    private boolean mIsMinImageExist = false;
    private int rotation = 0;
    /*
     * 缩略图在设备上的绝对位置，分辨率由高到低，分别是原图、大图和缩略图
     */
    private String[] mImageRemoteAbsPath = new String[3];
    private String[] mImageUrls = new String[3]; // 用于返回图片的下载地址

    public XLImage(XLDevice dev, long id) {
        super(dev, id, XL_FILE_TYPE.XLFT_IMAGE);
    }

    /**
     * Copies the path and URL caches element by element, plus size, path, time, dimensions and
     * existence flags; rotation stays 0.
     */
    public XLImage(XLImage image) {
        super(image);
        System.arraycopy(image.mImageRemoteAbsPath, 0, this.mImageRemoteAbsPath, 0, 3);
        System.arraycopy(image.mImageUrls, 0, this.mImageUrls, 0, 3);

        this.setCreateTime(image.getCreateTime());
        this.setImageHeight(image.getImageHeight());
        this.setImageWidth(image.getImageWidth());
        this.mIsFullImageExist = image.mIsFullImageExist;
        this.mIsMinImageExist = image.mIsMinImageExist;

    }

    @Override
    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * 设置当前Image已有的图片类型
     * 
     * @param type
     * @param isExist
     */
    public void setExistImageType(int type, boolean isExist) {
        // Any type other than large or thumbnail is ignored.
        if (type == IMGTYPE_LARGE)
            mIsFullImageExist = isExist;
        else if (type == IMGTYPE_THUMBNAIL)
            mIsMinImageExist = isExist;
    }

    /*
     * 判断给定的某个缩略图是否已经存在于设备上
     */
    public boolean isExistImageType(int type) {
        // Any other type, the original included, counts as existing.
        boolean exist = true;
        if (type == IMGTYPE_LARGE)
            exist = mIsFullImageExist;
        else if (type == IMGTYPE_THUMBNAIL)
            exist = mIsMinImageExist;
        return exist;
    }

    public int getExistImageType() {
        // Prefers the smallest version present: thumbnail, then large, then original.
        return mIsMinImageExist ? IMGTYPE_THUMBNAIL : (mIsFullImageExist ? IMGTYPE_LARGE
                : IMGTYPE_ORIGINAL);
    }

    /**
     * 设置图片的高度
     */
    public void setImageHeight(int height) {
        this.mImageHeight = height;
    }

    public int getImageHeight() {
        return mImageHeight;
    }

    public void setImageWidth(int width) {
        mImageWidth = width;
    }

    public int getImageWidth() {
        return this.mImageWidth;
    }

    /*
     * 获取图片的在路由器上绝对路径，先判断是否已经存在，存在即直接，否则重新计算并返回
     */
    public String getAbsPath(int imageType) {
        // Types must be 0 to 2, because the lookup uses imageType % 3 but getRemoteAbsPath stores
        // at index imageType. Without a device nothing is cached and null is returned. Changing
        // the path or size later does not clear cached entries.
        if (mImageRemoteAbsPath[imageType % mImageRemoteAbsPath.length] == null)
            getRemoteAbsPath(imageType);
        return mImageRemoteAbsPath[imageType % mImageRemoteAbsPath.length];
    }

    private String getRemoteAbsPath(int imageType) {
        String result = "";
        if (this.getDev() == null) {
            result = "";
        } else {
            StringBuilder builder = new StringBuilder();
            // For example, "/a/b/c/d.jpg" of size 1234 gives itself for the original and
            // "/a/b/c/.Thumbs/d.jpg_min_1234.jpg" for the thumbnail.
            if (imageType == IMGTYPE_ORIGINAL) {
                String absFilePath = this.getFilePath();
                builder.append(absFilePath);
            } else {
                String thumbImgPath = "";
                if (imageType == IMGTYPE_LARGE) {
                    thumbImgPath = getImageDiskPath(false);
                } else if (imageType == IMGTYPE_THUMBNAIL) {
                    thumbImgPath = getImageDiskPath(true);
                }
                builder.append(thumbImgPath);
            }
            mImageRemoteAbsPath[imageType] = builder.toString();
            result = mImageRemoteAbsPath[imageType];
        }
        return result;
    }

    /**
     * 设置ImageUrls的图片下载地址，并返回
     * 
     * @param imageType
     */
    private String getDownloadPath(int imageType) {
        String downUrl = "";
        if (this.getDev() == null) {
            downUrl = "";
        } else {
            downUrl = "http://" + this.getDev().getHandle().getIP() + ":80"
                    + this.getAbsPath(imageType);
            mImageUrls[imageType] = downUrl;
        }
        return downUrl;
    }

    @Override
    public String getImageUrl(int imageType) {
        this.getAbsPath(imageType);
        // Each URL is built once per type; without a device the result stays null.
        if (mImageUrls[imageType % mImageUrls.length] == null) {
            this.getDownloadPath(imageType);
        }
        return mImageUrls[imageType % mImageUrls.length];
    }

    @Override
    public String getImageKey(int imageType) {
        // Everything but the thumbnail maps to large, so original and large share one key,
        // MAC#id#type#size; a device is required.
        if (imageType != IMGTYPE_THUMBNAIL)
            imageType = IMGTYPE_LARGE;
        return String.format("%s#%d#%d#%d", this.getDev().getMac(), super.getId(), imageType,
                super.getFileSize());
    }

    @Override
    public int getImageType(String imageUrl) {
        // Null fails the assertion. Only URLs already built by getImageUrl can match, compared
        // ignoring case; anything else is logged and treated as the original.
        Assert.assertNotNull(imageUrl);
        for (int i = 0; i < mImageUrls.length; i++) {
            if (imageUrl.equalsIgnoreCase(mImageUrls[i])) {
                return i;
            }
        }
        XLLog.e("XLImage", "找不到对应的ImageType类型：url=" + imageUrl);
        return IMGTYPE_ORIGINAL;
    }

    /**
     * 这里之获取存在的类型
     */
    @Override
    public int getImageType() {
        return getExistImageType();
    }

    public void loadFromJson(JSONObject rootNode) {
        // Missing keys fall back to 0 or "", and rotation to 0 via optInt.
        this.setFileSize(rootNode.optLong("size", 0));
        this.setFilePath(rootNode.optString("path", ""));
        this.setCreateTime(rootNode.optLong("time", 0));
        this.setImageHeight(rootNode.optInt("height", 0));
        this.setImageWidth(rootNode.optInt("width", 0));
        this.setRotation(rootNode.optInt("rotation"));

        // 读取缩略图的结点信息
        JSONArray thumblist = rootNode.optJSONArray("thumblist");

        // Element 0 must be "min" and element 1 "full", ignoring case. ["min","full"] sets both
        // flags, ["min"] sets the thumbnail and clears large, and an absent or empty list leaves
        // both unchanged.
        if (thumblist != null && thumblist.length() > 0) {
            String min = (String) thumblist.opt(0);
            String full = null;
            if (thumblist.length() > 1) {
                full = (String) thumblist.opt(1);
            }
            this.setExistImageType(IMGTYPE_LARGE, full != null
                    && full.compareToIgnoreCase("full") == 0);
            this.setExistImageType(IMGTYPE_THUMBNAIL, min != null
                    && min.compareToIgnoreCase("min") == 0);
        }
    }

    @Override
    public byte[] toByteArray() {
        byte[] buff = null;
        try {
            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
            DataOutputStream os = new DataOutputStream(ostream);
            // Field order: id, size, path, time, height, width, large flag, thumbnail flag,
            // rotation. Device, type and attributes are not written. writeUTF allows at most 65535
            // encoded bytes, and any IOException returns null.
            os.writeLong(this.getId());
            os.writeLong(super.getFileSize());
            os.writeUTF(super.getFilePath());
            os.writeLong(super.getCreateTime());
            os.writeInt(this.getImageHeight());
            os.writeInt(this.getImageWidth());
            os.writeInt(this.mIsFullImageExist ? 1 : 0);
            os.writeInt(this.mIsMinImageExist ? 1 : 0);
            os.writeInt(getRotation());
            os.flush();
            os.close();
            buff = ostream.toByteArray();
            ostream.close();
            return buff;
        } catch (IOException e) {
            e.printStackTrace();
            return buff;
        }
    }

    @Override
    public boolean fromByteArray(byte[] buff, int offset, int len) {
        try {
            ByteArrayInputStream istream = new ByteArrayInputStream(buff, offset, len);
            DataInputStream is = new DataInputStream(istream);
            // Fields must be read in toByteArray's order; the id goes straight into the protected
            // field. Truncated data throws an IOException such as EOFException and gives false.
            this.mlFileID = is.readLong();
            this.setFileSize(is.readLong());
            this.setFilePath(is.readUTF());
            this.setCreateTime(is.readLong());
            this.setImageHeight(is.readInt());
            this.setImageWidth(is.readInt());
            this.setExistImageType(IMGTYPE_LARGE, is.readInt() != 0);
            this.setExistImageType(IMGTYPE_THUMBNAIL, is.readInt() != 0);
            this.setRotation(is.readInt());
            is.close();
            istream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String getDownLoadUrl() {
        // Goes through the type cache, so without a device it returns null where XLFile's version
        // returns "".
        return getImageUrl(IMGTYPE_ORIGINAL);
    }
}
