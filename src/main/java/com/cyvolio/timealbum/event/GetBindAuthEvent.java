/*
 * Result of a bind-auth request. It holds its own cookie, error code and message through
 * overrides, plus pid, user id and an auth value.
 */
package com.cyvolio.timealbum.event;

/**
 *<pre>
 *auth event
 *
 * </pre>
 */
public class GetBindAuthEvent extends BaseEvent {
	private int mCookie;
	
	private int nErrorCode = 0;

	private String mErrorMsg;
	
	private String mPid;
	
	private String mUserId;
	
	private int mAuth;

	public GetBindAuthEvent(int cookie, int errorcode, String errormsg, String pid, String userid, int auth, Object userdata) {
		mCookie = cookie;
		nErrorCode = errorcode;
		mErrorMsg = errormsg;
		mPid = pid;
		mUserId = userid;
		mAuth = auth;
		// The user data goes through the inherited setter. The other values are stored in this
		// class's own fields.
		setUserData(userdata);
	}

	@Override
	public int getCookie() {
		return mCookie;
	}

	@Override
	public int getErrorCode() {
		return nErrorCode;
	}
	
	@Override
	public void setErrorCode(int errorcode) {
		nErrorCode = errorcode;
	}
	
	@Override
	public String getErrorMsg() {
		return mErrorMsg;
	}
	
	@Override
	public void setErrorMsg(String msg) {
		 mErrorMsg = msg;
	}
	
	public int getAuth() {
		return mAuth;
	}

	public void setAuth(int auth) {
		this.mAuth = auth;
	}

	public String getPid() {
		return mPid;
	}

	public String getUserId() {
		return mUserId;
	}

}
