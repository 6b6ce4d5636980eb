/*
 * Contract for the download backend that FileSyncManager drives: it takes a URL rewriter, acts on
 * tasks by id and exposes per-task DownloadTask progress.
 */
package com.cyvolio.timealbum.download.newimpl;

import java.util.Map;

public interface DownloadEngine {

    void setUrlRewriter(UrlResolver urlResolver);

    /**
     * 开始任务
     */
    void startTask(TaskInfo task);

    /**
     * FileSyncManager passes forceStop false when pausing a task that is not queued.
     */
    void pauseTask(String taskId, boolean forceStop);

    /**
     * 取消任务
     */
    void cancelTask(String taskId);

    /**
     * 获取任务当前进度
     */
    DownloadTask getTaskProgress(String taskId);

    /**
     * 获取下载进度
     */
    Map<String, DownloadTask> getTaskMap();

    /**
     * 释放句柄
     */
    void releaseTask(String taskId);

    void forgetTask(String taskId);

    String buildDownloadUrl(String url, String dirType, String fileName);
}
