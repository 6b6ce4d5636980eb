/*
 * Contract for a downloader that creates tasks, pauses, stops, resumes and deletes them by id, and
 * reports their status. It also takes a UrlCallback that maps task URLs.
 */
package com.cyvolio.timealbum.download.newimpl;

import java.util.Map;

public interface DownloaderInterface {

	public String createTask(String url, String savePath, String fileName);
	public void createTask(TaskInfo taskInfo);
	public void pauseTask(String taskId,boolean deleteFile);
	public void deleteSingleTask(String taskId);
	public void stopTask(String taskId);
	public void resumeTask(String taskId);
	public Map<String, DownloadTask> queryTasksStatus();
	public DownloadTask querySingleTaskStatus(String taskId);
	public void setUrlCallback(UrlCallback cb);

}
