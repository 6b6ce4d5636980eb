/*
 * Describes one sniffed download resource. It holds identifiers (gcid, cid and hash), a name,
 * download and source URLs, size, format and category. It also holds two int codes: resourceType
 * for the download method and vodplay for on-demand playback. Fields are public and read directly,
 * and the getters only return them.
 */
package com.cyvolio.thundersniffer.sniff;

public class SniffingResource {
    /**
     * VOD可用
     */
    public static final int VODPLAY_AVAILABLE = 0;

    /**
     * 未知
     */
    public static final int VODPLAY_UNKNOWN = -1;

    /**
     * 未知资源类型
     */
    public static final int RESOURCE_TYPE_UNKNOWN = 0;

    /**
     * p2sp资源类型
     */
    public static final int RESOURCE_TYPE_P2SP = 1;

    /**
     * 电骡资源类型
     */
    public static final int RESOURCE_TYPE_EMULE = 2;

    /**
     * 种子
     */
    public static final int RESOURCE_TYPE_BT = 3;

    /**
     * 资源分类
     */
    public static enum Category {
        NONE, BT, VIDEO, AUDIO, DOCUMENT, ARCHIVE, SOFTWARE
    }

    /**
     * 文件gcid
     */
    public String fileGcid;
    public String fileCid;

    public String hash;

    /**
     * 资源名
     */
    public String resourceName = "";

    /**
     * 是否是可以下载的类型
     */
    public boolean canDownload = true;

    public boolean isManual = false;

    /**
     * 下载地址
     */
    public String downloadUrl = "";

    /**
     * 网页原始链接
     */
    public String sourceUrl = "";

    /**
     * 标题
     */
    public String pageTitle;

    public String decodeUrl;

    /**
     * 是否可以vod点播
     */
    public int vodplay = VODPLAY_UNKNOWN;

    /**
     * 文件大小
     */
    public long fileSize = 0;

    /**
     * 判断资源是否是可以vod播放
     * 
     * @return boolean
     */
    public boolean canVodPlay() {
        // Only VODPLAY_AVAILABLE (0) returns true. The default VODPLAY_UNKNOWN (-1) and any other
        // value return false.
        return vodplay == VODPLAY_AVAILABLE;
    }

    /**
     * 资源格式
     */
    public String format;

    /**
     * 资源类型，成员变量定义为int
     * 
     * RESOURCE_TYPE_P2SP表示资源可以使用P2SP下载
     * 
     * RESOURCE_TYPE_EMULE表示资源可以使用电骡下载
     * 
     * RESOURCE_TYPE_BT表示资源是BT文件
     */
    public int resourceType = RESOURCE_TYPE_UNKNOWN;

    public Object userData = null;

    public Category category = Category.NONE;

    public String getFileCid() {
        return fileCid;
    }

    public String getFileGcid() {
        return fileGcid;
    }

    /**
     * 返回文件gcid，同getFileGcid()
     */
    public String getFileInfoHash() {
        // Returns fileGcid, not the hash field.
        return fileGcid;
    }

    public long getFileSize() {
        return fileSize;
    }

}
