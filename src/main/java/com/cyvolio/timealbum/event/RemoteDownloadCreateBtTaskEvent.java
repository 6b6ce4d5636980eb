/*
 * Event for a create-task result that builds its own placeholder response: a single task entry
 * with result and id 0, task id "0" and empty strings, wrapped in a response with rtn 0. The
 * constructor gives the parent a null response, then installs this placeholder, and setTaskName
 * and setTaskUrl later fill in that first entry.
 */
package com.cyvolio.timealbum.event;

import com.cyvolio.timealbum.net.response.RemoteDownloadCreateTaskResponse;
import com.cyvolio.timealbum.net.response.RemoteDownloadCreateTaskResponse.CreateTask;

import java.util.ArrayList;
import java.util.List;

public class RemoteDownloadCreateBtTaskEvent extends RemoteDownloadCreateTaskEvent {
	
	private RemoteDownloadCreateTaskResponse createDefaultResponse() {
		CreateTask ct = new CreateTask();
		ct.setResult(0);
		ct.setId(0);
		ct.setMsg("");
		ct.setName("");
		ct.setTaskid("0");
		ct.setUrl("");
		
		List<CreateTask> ctList = new ArrayList<CreateTask>();
		ctList.add(ct);
		
		RemoteDownloadCreateTaskResponse resp = new RemoteDownloadCreateTaskResponse();
		resp.setRtn(0);
		resp.setTasks(ctList);
		
		return resp;
	}
	
	
	public RemoteDownloadCreateBtTaskEvent(int errno, int errCode,String msg,
			Object requestObj) {
		super(errno, errCode, msg, requestObj, null);
		
		// Must run after super(); both setters read getResponse() and rely on this placeholder
		// being in place.
		setResponse(createDefaultResponse());
	}

	public void setTaskName(String name) {
		List<CreateTask> ctList = getResponse().getTasks();
		// Does nothing if the task list is null or empty or its first entry is null; only index 0
		// is ever changed.
		if ((ctList != null) && (!ctList.isEmpty())) {
			CreateTask ct = ctList.get(0);
			if (ct != null) {
				ct.setName(name);
			}
		}
	}
	
	public void setTaskUrl(String url) {
		List<CreateTask> ctList = getResponse().getTasks();
		if ((ctList != null) && (!ctList.isEmpty())) {
			CreateTask ct = ctList.get(0);
			if (ct != null) {
				ct.setUrl(url);
			}
		}
	}
}
