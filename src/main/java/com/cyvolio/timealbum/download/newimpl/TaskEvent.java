/*
 * EventBus payload that FileSyncManager posts after changing a task's status, carrying the
 * TaskInfo and an int type that it always sets to 1.
 */
package com.cyvolio.timealbum.download.newimpl;

import com.cyvolio.timealbum.event.BaseEvent;

public class TaskEvent extends BaseEvent {
	
	private int type;
	private TaskInfo task;
	
	
	public TaskEvent(int type, TaskInfo task){
		super();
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
