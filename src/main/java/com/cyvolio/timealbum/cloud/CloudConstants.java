/*
 * Collects cloud paths built from application storage roots, paging sizes, byte limits, view-mode
 * codes and preference keys. The path strings are static but not final, and are computed once when
 * the class is initialized.
 */
package com.cyvolio.timealbum.cloud;

import com.cyvolio.timealbum.TimeAlbumApplication;

/**
 * 远程文件相关常量
 */
public class CloudConstants {

    /**
     * 文件夹路径(每个文档的本地缓存与文档信息缓存)
     */
    public static String DOC_DIR = TimeAlbumApplication.mCacheFilePath + "cloud/doc";
    public static String DOC_SCAN_CACHE_DIR = TimeAlbumApplication.mCacheFilePath + "cloud/docScanCache";
    public static String FILES_DIR = TimeAlbumApplication.appDataPath + "files";

    public static final int DEFAULT_PAGE_SIZE = 50;
    public static final int MAX_PAGE_SIZE = 50;

    /*
     * 最大的文件上传容量，单位 byte
     */
    public static final long MAX_FILE_SIZE = 100 * 1024 * 1024;// 100M

    public static final long SMALL_FILE_LIMIT = 226111L;
    /**
     * The last factor is a long, so 10*1024*1024 = 10485760 is widened before the final multiply
     * and gives 10737418240 without int overflow.
     */
    public static final long MAX_CLOUD_QUOTA = 10 * 1024 * 1024 * 1024L;// 10G
    public static final long MAX_UPLOAD_SIZE = 100 * 1024 * 1024;// 100M

    // 视图模式
    public static final int VIEW_MODE_LIST = 1; // 列表模式
    public static final int VIEW_MODE_GRID = 2; // 网格模式

    /** 本地存储配置使用的文件名 */
    public static final String CONFIG_PREF_NAME = "cloud_config";

    /** 本地存储每个广告项关闭状态的KEY的前缀 */
    public static final String AD_CLOSE_KEY_PREFIX = "has_ad_show_close_";

}
