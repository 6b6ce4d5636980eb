/*
 * Exposes the task-list response as a public field; user data is always null because the
 * constructor passes null to the base.
 */
package com.cyvolio.timealbum.event;

import com.cyvolio.timealbum.net.response.RemoteDownloadTaskListResponse;

/**
 * 远程下载任务列表的事件
 *
 */
public class RemoteDownloadTaskListEvent extends ResultEvent {
	public RemoteDownloadTaskListResponse taskList;
	
	public RemoteDownloadTaskListEvent(int cookie, int errorCode, String errorMsg, RemoteDownloadTaskListResponse taskList) {
		super(cookie, errorCode, errorMsg, null);
		this.taskList = taskList;
	}
	
}
