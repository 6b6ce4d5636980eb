/*
 * Holds the pid, user id and entities from a remote user id lookup together with an error code and
 * message.
 */
package com.cyvolio.timealbum.event;

import com.cyvolio.timealbum.net.response.RemoteDownloadGetRemoteUseridResponse.Entities;

public class RemoteDownloadGetRemoteUseridEvent extends RemoteDownloadEvent {

	private String pid;
	private String userid;
	private Entities entities;

	/**
	 * Parameter order differs from the sibling events: the error code comes first and the message
	 * last, and the parent's first error number is always 0.
	 */
	public RemoteDownloadGetRemoteUseridEvent(int errCode, String pid, String userid, Entities entities, String errMsg) {
		super(0, errCode, errMsg, null);
		this.pid = pid;
		this.userid = userid;
		this.entities = entities;
	}

	public String getPid() {
		return pid;
	}

	public String getUserId() {
		return userid;
	}

	public Entities getEntities() {
		return entities;
	}

	/** The same as getEntities(). */
	public Entities getResponse() {
		return entities;
	}

	/** The same as getPid(). */
	public String getDeviceName() {
		return pid;
	}
}
