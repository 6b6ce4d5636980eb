package com.cyvolio.timealbum.download.network;

import com.cyvolio.timealbum.download.domain.DownLoadFile;

/**
 * 下载的监听器。任务开始，更新，停止，失败，成功，都会回调
 */
public interface DownloadListener {
	/**
	 * 更新之后，回调整个文件
	 * 
	 * @param file
	 *            正在下载的文件
	 * @param rate
	 *            当前的完成比例
	 */
	public void onDownloadUpdate(DownLoadFile file, long rate);

	/**
	 * 下载失败，调用，回调整个文件
	 * 
	 * @param file
	 *            正在下载的文件
	 */
	public void onDownloadFail(DownLoadFile file);

	/**
	 * 下载开始，调用，回调整个文件
	 * 
	 * @param file
	 *            正在下载的文件
	 */
	public void onDownloadStart(DownLoadFile file);

	/**
	 * 下载停止，调用，回调整个文件
	 * 
	 * @param file
	 *            正在下载的文件
	 */
	public void onDownloadStop(DownLoadFile file);

	/**
	 * 下载成功，调用，回调整个文件
	 * 
	 * @param file
	 *            正在下载的文件
	 */
	public void onDownloadSuccess(DownLoadFile file);

}
