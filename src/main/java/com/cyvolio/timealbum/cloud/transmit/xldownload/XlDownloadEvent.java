/*
 * Carries an integer event code and the download task it concerns as a BaseEvent, exposed through
 * read-only getters.
 */
package com.cyvolio.timealbum.cloud.transmit.xldownload;

import com.cyvolio.timealbum.event.BaseEvent;

public class XlDownloadEvent extends BaseEvent {
	/**
	 * Leaves taskInfo null, so getTaskInfo callers must handle null.
	 */
	public XlDownloadEvent() {
		eventCode = 0;
	}

	private int eventCode;
	private DownloadTaskInfo taskInfo;

	public XlDownloadEvent(int eventCode, DownloadTaskInfo taskInfo) {
		this.eventCode = eventCode;
		this.taskInfo = taskInfo;
	}

	public int getEventCode() {
		return eventCode;
	}

	public DownloadTaskInfo getTaskInfo() {
		return taskInfo;
	}
}
