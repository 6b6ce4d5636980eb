/*
 * Base class for network request tasks. Each instance gets a sequential id when it is built. The
 * default hooks return null, so initHeader adds only the Cookie, Content-Type and Accept-Encoding
 * values that a subclass supplies. execute hands the task to the NetManager singleton.
 */
package com.cyvolio.timealbum.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractRequestTask implements IResponse {
	private static int SRCTASKID = 0;
	private int mTaskId = 0;
	private Object mUserData;

	public AbstractRequestTask() {
		mTaskId = generateTaskId();
	}

	/**
	 * It is static and synchronized, so concurrent constructors get distinct ids, starting at 0
	 * for the first task.
	 */
	private synchronized static int generateTaskId(){
		return SRCTASKID ++;
	}
    public String encode(String source) {
    	// A null source or a failed encoding gives an empty string.
    	String encode = "";
    	if (source != null) {
    		try {
				encode = URLEncoder.encode(source, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}	
    	}
    	return encode;
    }
	public String initCookie(){
		return null;
	}

	public String iniEncoding() {
		return null;
	}

	
	public String initContentType(){
		return null;
	}
	public Map<String, String> initHeader(){
		Map<String,String> header = new HashMap<String, String>();
		String cookie = initCookie();
		if(cookie!=null){
			header.put("Cookie", cookie);
		}
		String contentType = initContentType();
		if(contentType!=null){
			header.put("Content-Type", contentType);
		}
		// iniEncoding is called twice, so an override should return the same value both times.
		if (iniEncoding() != null) {
			header.put("Accept-Encoding", iniEncoding());
		}
		return header;
	}
	public byte[] initByteRequest(){
		return null;
	}
	public int getTaskId() {
		return mTaskId ;
	}
	public void setTaskId(int taskId) {
		mTaskId = taskId;
	}
	public Object getUserData() {
		return mUserData;
	}
	public void setUserData(Object userData) {
		this.mUserData = userData;
	}
	@Override
	public void execute(){
		NetManager.getInstance().setRequestTask(this);
	}
}
