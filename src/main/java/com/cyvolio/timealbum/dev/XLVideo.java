/*
 * Base video file entry with width, height, duration and two thumbnails, a mini shot and a full
 * shot. Each thumbnail's flag decides whether its URL is built. URLs are built on first use from
 * the device IP plus the disk path from XLFile, and then cached. loadFromJson sets the flags from
 * "thumblist". toByteArray and fromByteArray share one fixed field order that keeps the flags as 0
 * or 1 ints.
 */
package com.cyvolio.timealbum.dev;


import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class XLVideo extends XLFile {
    private int            mWidth     = 0;
    private int            mHeight    = 0;
    private long           mDuration  = 0;     //时长
    
    private boolean mbMiniShot = false;
    private String  mMiniShotUrl = "";

    private boolean mbFullShot = false;
    private String mFullShotUrl = "";
    
    /**
     * Image type codes. The getters treat any value other than IMGTYPE_FULLSHOT as the mini shot.
     */
    public static final int IMGTYPE_FULLSHOT  = 1;
    public static final int IMGTYPE_MINISHOT  = 2;
    
    public XLVideo(XLDevice dev, long id, XL_FILE_TYPE type) {
        super(dev, id, type);
    }
    
    public XLVideo(XLDevice dev, long id) {
        this(dev, id, XL_FILE_TYPE.XLFT_VIDEO);
    }
    
    public int getWidth() {
        return mWidth;
    }
    
    public void setWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long mDuration) {
        this.mDuration = mDuration;
    }
    
    public boolean hasMiniShot() {
        return mbMiniShot;
    }
    
    public boolean hasFullShot() {
        return mbFullShot;
    }
    
    public void setShot(boolean bMiniShot, boolean bFullShot) {
        mbMiniShot = bMiniShot;
        mbFullShot = bFullShot;
    }
    
    /**
     * 返回文件的下载地址，type 参数不影响结果
     */
    public String getDownloadPath(int type) {
        return getDownLoadUrl();
    }
    
    public String getMiniShotUrl() {
        // The URL is built only while the flag is on and is cached once built. Clearing the flag
        // later still returns the cached URL, and a changed device IP is not picked up.
        if (mbMiniShot) {
            if (mMiniShotUrl.length() == 0) {
                mMiniShotUrl = getImagePath(true);
            }
        }
        return mMiniShotUrl;
    }
    
    public String getFullShotUrl() {
        if (mbFullShot) {
            if (mFullShotUrl.length() == 0) {
                mFullShotUrl = getImagePath(false);
            }
        }
        return mFullShotUrl;
    }
    
    private String getImagePath(boolean isShot) {
        String downUrl = "http://" + this.getDev().getHandle().getIP() + ":80" + this.getImageDiskPath(isShot);
        return downUrl;
    }
    
    @Override
    public String getImageUrl(int iImgType) {
        return iImgType == IMGTYPE_FULLSHOT ? getFullShotUrl() : getMiniShotUrl();
    }
    
    @Override
    public String getImageKey(int iImgType) {
        // The key carries the shot type, mapped as in getImageUrl, so each shot has its own
        // "<mac>#<id>#<type>#<size>".
        int iKeyType = iImgType == IMGTYPE_FULLSHOT ? IMGTYPE_FULLSHOT : IMGTYPE_MINISHOT;
        return String.format("%s#%d#%d#%d", getDev().getMac(), super.getId(), iKeyType, super.getFileSize());
    }
    
    @Override
    public int getImageType(String imgUrl) {
        // Compares with the cached mini URL, ignoring case; any other URL counts as the full shot.
        // An empty URL also matches while no mini URL has been built.
        return imgUrl.equalsIgnoreCase(mMiniShotUrl) ? IMGTYPE_MINISHOT : IMGTYPE_FULLSHOT;
    }
    
    @Override
    public int getImageType() {
        // Looks only at the mini flag: while it is on the result is mini, even if the full flag is
        // also on.
        return mbMiniShot ? IMGTYPE_MINISHOT : IMGTYPE_FULLSHOT;
    }
    
    public void loadFromJson(JSONObject rootNode) {
        // Missing keys give 0 or "". The id is not read here.
        this.setFileSize(rootNode.optLong("size", 0));
        this.setFilePath(rootNode.optString("path", ""));
        this.setCreateTime(rootNode.optLong("time", 0));
        this.setHeight(rootNode.optInt("height", 0));
        this.setWidth(rootNode.optInt("width", 0));
        this.setDuration(rootNode.optLong("duration", 0));
        
        //解析JSON的缩略图信息列表
        JSONArray thumblist = rootNode.optJSONArray("thumblist");
        // Position matters: ["min","full"] sets both flags, ["full"] sets neither, and ["min"]
        // sets only the mini flag. A missing or empty list leaves both flags unchanged.
        if (null != thumblist && thumblist.length() > 0) {
            String min  = (String)thumblist.opt(0);
            String full = null;
            if (thumblist.length() > 1) {
                full = (String)thumblist.opt(1);
            }
            this.setShot((null != min && min.compareToIgnoreCase("min") == 0), 
                         (null != full && full.compareToIgnoreCase("full") == 0));
        }
    }
    
    @Override
    public byte[] toByteArray() {
        byte[] buff = null;
        try {
            ByteArrayOutputStream oStream = new ByteArrayOutputStream();  
            DataOutputStream      os = new DataOutputStream(oStream);
            // Layout: long id, long size, UTF path, long time, int height, int width, long
            // duration, int mini flag, int full flag. The path must be non-null for writeUTF.
            os.writeLong(this.getId());
            os.writeLong(super.getFileSize());
            os.writeUTF(super.getFilePath());
            os.writeLong(super.getCreateTime());
            os.writeInt(this.getHeight());
            os.writeInt(this.getWidth());
            os.writeLong(this.getDuration());
            os.writeInt(this.mbMiniShot ? 1 : 0);
            os.writeInt(this.mbFullShot ? 1 : 0);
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
            this.setFileSize(is.readLong());
            this.setFilePath(is.readUTF());
            this.setCreateTime(is.readLong());
            this.setHeight(is.readInt());
            this.setWidth(is.readInt());
            this.setDuration(is.readLong());
            // Java evaluates arguments left to right, so the first int read is the mini flag,
            // which matches the write order.
            this.setShot((is.readInt() != 0), (is.readInt() != 0));
            is.close();
            iStream.close();
            suc = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return suc;
    }
}
