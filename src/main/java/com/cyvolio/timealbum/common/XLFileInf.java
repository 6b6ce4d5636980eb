/*
 * Contract for a file with several image versions: a cache key and URL per type, reverse
 * URL-to-type lookup, and rotation.
 */
package com.cyvolio.timealbum.common;

public interface XLFileInf {

    /*
     * 根据希望获取的缩略图类型，返回缓存相关的key
     */
    public String getImageKey(int imageType);

    /*
     * 根据缩略图的类型，返回文件的下载地址
     */
    public String getImageUrl(int imageType);

    // 根据ImageURL的字符串，反向计算使用的ImageType
    public int getImageType(String imageUrl);

    /*
     * 当前存在的图片类型
     */
    public int getImageType();

    /*
     * 该图片的旋转角度
     */
    public int getRotation();

}
