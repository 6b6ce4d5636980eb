/*
 * Progress report for creating many tasks in a row: total, succeeded and failed counts, a finished
 * flag and the latest single-task event.
 */
package com.cyvolio.timealbum.event;

/**
 *<pre>
 * 批量创建任务的进度
 *
 * </pre>
 */
public class CreateSerialTaskEvent extends BaseEvent {
	private RemoteDownloadCreateTaskEvent event;
	
	private int successCount;
	private int failCount;
	private int totalCount;
	private boolean isFinish;
	
	/**
	 * Watch the argument order: totalCount comes before successCount and failCount.
	 */
	public CreateSerialTaskEvent(RemoteDownloadCreateTaskEvent event, int totalCount, int successCount, int failCount, boolean isFinish)  {
		this.event = event;
		this.successCount = successCount;
		this.failCount = failCount;
		this.totalCount = totalCount;
		this.isFinish = isFinish;
	}

	public RemoteDownloadCreateTaskEvent getEventData() {
		return event;
	}

	public int getSuccessCount() {
		return successCount;
	}

	public int getFailCount() {
		return failCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public boolean isFinish() {
		return isFinish;
	}
	
	
}
