/*
 * Shared limits and paths for the cloud features: size caps, concurrent task counts, page sizes,
 * cache directories and preference names. The path strings are built once, when the class first
 * loads, from the application's static path fields, so those fields must already be set by then.
 */
package com.cyvolio.timealbum.cloud;

import com.cyvolio.timealbum.TimeAlbumApplication;

public class CloudConfig {
    /**
     * 100 * 1024 * 1024 = 104857600 bytes.
     */
    public static final long LIMITED_DOC_SIZE = 100 * 1024 * 1024;
    public static final int MAX_TASK_COUNT_UPLOAD = 2;
    public static final int MAX_TASK_COUNT_DOWNLOAD = 2;
    public static final int SINGLE_PAGE_SIZE_PHOTO = 50; // 单页最大图像节点数
    public static final int SINGLE_PAGE_SIZE_DOC = 50; // 单页最大数据节点数
    public static final long SEARCH_ALL = 226111L;
    
    public static String docFileCacheDirPath = TimeAlbumApplication.mCacheFilePath + "cloud/doc";
    public static String scanDocListCachePath = TimeAlbumApplication.mCacheFilePath + "cloud/docScanCache";
    public static String fileDownloadPath =  TimeAlbumApplication.appDataPath + "files";

    /**
     * The trailing L makes the last multiplication long: 10 * 1024 * 1024 = 10485760 fits in an
     * int, then times 1024L gives 10737418240.
     */
    public static final long TRANSMIT_REMOTE_LIMIT_SIZE = 10 * 1024 * 1024 * 1024L;// 传输任务离线支持的最大10G
    public static final long TRANSMIT_NOT_WIFI_LIMIT_SIZE = 100 * 1024 * 1024L;// 非wifi状态下传输的文件大小上限100M
    
    public static final String HAS_AD_SHOW_CLOSE = "has_ad_show_close_";//广告关闭标记的键前缀
    
    public static final String CLOUD_SP_NAME = "cloud_config";//云空间设置文件名
    
}
