/*
 * Deprecated EventBus event carrying an int type and a TaskInfo. TaskMessageHandler posts it with
 * type 1 and a null task after tasks are deleted.
 */
package com.cyvolio.timealbum.cloud.transmit.download;

import com.cyvolio.timealbum.download.newimpl.TaskInfo;
import com.cyvolio.timealbum.event.BaseEvent;

@Deprecated
public class TaskChangedEvent extends BaseEvent {

	private TaskInfo task;
	private int type;

	public TaskChangedEvent(int type, TaskInfo task) {
		this.type = type;
		this.task = task;
	}

	public TaskInfo getTask() {
		return task;
	}

	public void setTask(TaskInfo task) {
		this.task = task;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
