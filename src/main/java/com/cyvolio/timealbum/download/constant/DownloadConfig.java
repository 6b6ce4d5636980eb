/*
 * Holds fixed download settings: the HTTP method, the root folder name, the connection timeout,
 * the thread pool size and the number of threads per task. It also builds the default save
 * directory under the SD card.
 */
package com.cyvolio.timealbum.download.constant;

import com.cyvolio.timealbum.download.util.FileUtil;

import java.io.File;

/**
 *  APP的下载配置
 *
 */
public final class DownloadConfig {
    /**
     *  设置文件下载的方式为 GET
     */
    public final static String FILE_DOWN_METHOD = "GET";

    public final static String DOWNLOAD_ROOT = "TimeCloud";

    /**
     * 设置连接超时时间
     */
    public final static int CONNECTION_TIME = 5000;

    /**
     * 设置最大的线程下载池大小
     */
    public final static int THREAD_POOL_NUM = 2;

    /**
     * 一个任务开启的最大下载线程数
     */
    public final static int THREAD_NUM = 2;

    /**
     * 默认的下载路径，未设置则根据改路径下载文件
     */
    public static String getDefaultSavePath() {
        // The result ends with a separator, for example <sdcard>/TimeCloud/, so callers can append
        // a file name directly.
        return FileUtil.getSdcardPath() + File.separator + DOWNLOAD_ROOT + File.separator;
    }
}
