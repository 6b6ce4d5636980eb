/*
 * Mutable progress record for one download, keyed by taskId. SingleThreadDownloader's worker
 * thread writes downloadedBytes, status, needStop and the error fields as it runs. Public calls on
 * other threads set needStop and status, and callers read the same object through the downloader's
 * task map.
 */
package com.cyvolio.timealbum.download.newimpl;

import java.io.File;

/**
 * 下载任务
 *
 */
public class DownloadTask {
	private String taskId; // 任务id
	private String fileName; // 文件名称
	private String url; // 下载地址
	/**
	 * SingleThreadDownloader sets this to 65 on start and after each written buffer, 67 on pause,
	 * 68 on error, 69 on release, and 70 once the final file is in place.
	 */
	private int status;
	private int retryCount; // 重试次数
	private long downloadedBytes; // 已下载字节
	private long totalSize; // 文件总大小
	private int errorCode; // 错误码
	private String errorMessage; // 错误信息
    /**
     * The download loop polls this value and runs only while it is 1; 2 or 3 ends the loop as
     * paused, and 4 as cancelled.
     */
    private int needStop;
	private String savePath; // 保存地址


	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public long getDownloadedBytes() {
		return downloadedBytes;
	}

	public void setDownloadedBytes(long hasDownLoadBytes) {
		this.downloadedBytes = hasDownLoadBytes;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public int getNeedStop() {
		return needStop;
	}

	public void setNeedStop(int needStop) {
		this.needStop = needStop;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	/**
	 * A separator is added only when savePath lacks a trailing one, so "/a/b" and "/a/b/" both
	 * give "/a/b/x.mp4" for fileName "x.mp4"; a null savePath throws.
	 */
	public String getFilePath() {
		return savePath + (savePath.endsWith(File.separator) ? "" : File.separator) + fileName;
	}
}
