/*
 * Carries a bind authorization result: pid, user id and auth value fixed at construction, with
 * errors, message and the last argument passed up to BaseEvent.
 */
package com.cyvolio.timealbum.event;

public class SetBindAuthEvent extends BaseEvent {

	private String mPid;
	private String mUserId;
	private int mAuth;
	
	public SetBindAuthEvent(int errno, int errCode, String errMsg, String pid, String userid, int auth, Object responseObj) {
		super(errno, errCode, errMsg, responseObj);
		mPid = pid;
		mUserId = userid;
		mAuth = auth;
	}
	
	public int getAuth()
	{
		return mAuth;
	}
	
	public String getPid()
	{
		return mPid;
	}
	
	public String getUserId()
	{
		return mUserId;
	}
		
	
}
