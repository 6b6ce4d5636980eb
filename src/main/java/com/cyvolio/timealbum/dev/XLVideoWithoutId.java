/*
 * A video whose image key uses the id kept locally at construction instead of getId, and which
 * passes the requested image type through unchanged.
 */
package com.cyvolio.timealbum.dev;

public class XLVideoWithoutId extends XLVideo {
    
    public long mLocalId = 0;
    
    public XLVideoWithoutId(XLDevice dev, long id) {
        super(dev, id);
        mLocalId = id;
    }

    @Override
    public String getImageKey(int iImgType) {
        return String.format("%s#%d#%d#%d", getDev().getMac(), mLocalId, iImgType, super.getFileSize());
    }
}
