/*
 * Image variant with a local database id; its cache key is the device MAC plus the device-side
 * path rather than the file id and size.
 */
package com.cyvolio.timealbum.dev;

public class XLImageWithoutId extends XLImage {

    public int mLocalId = 0;//本地数据库ID
    public XLImageWithoutId(XLDevice dev, long id) {
        super(dev, id);

    }

    public XLImageWithoutId(XLImage image) {
        super(image);
    }
    @Override
    public String getImageKey(int imageType) {//设备相关，但是跟局域网中的设置无关的key，不考虑id
        if (imageType != IMGTYPE_THUMBNAIL)
            imageType = IMGTYPE_LARGE;//只能是大图或者缩略图

        return "http://"+getDev().getMac() + this.getAbsPath(imageType);
       
    }
}
