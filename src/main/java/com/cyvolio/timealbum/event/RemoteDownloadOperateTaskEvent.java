/*
 * Reports an operation on remote download tasks; rtn and ret become the parent's two error
 * numbers, and the tasks and operation type are public fields.
 */
package com.cyvolio.timealbum.event;

import com.cyvolio.timealbum.net.response.Tasks;

public class RemoteDownloadOperateTaskEvent extends RemoteDownloadEvent {

	public int operateType;
	public Tasks tasks;

	public RemoteDownloadOperateTaskEvent(int rtn, int ret, Tasks tasks,
			int operateType) {
		super(rtn, ret, "", null);
		this.tasks = tasks;
		this.operateType = operateType;
	}

	public Tasks getTasks() {
		return tasks;
	}

	public void setTasks(Tasks tasks) {
		this.tasks = tasks;
	}

}
