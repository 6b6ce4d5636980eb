/*
 * Creates a tag with a dlna "newtag" command that carries the name, an optional parent tag id and
 * the creation time. setData must run before execute. The JSON reply's "rtn" and "tagid" go to
 * onCreateTag, and every failure path reports tag id -1.
 */
package com.cyvolio.timealbum.dev.router.request;

import com.cyvolio.common.encrypt.URLCoder;
import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.router.XLRouterDevRequest;
import com.cyvolio.timealbum.dev.router.XLRouterDevice;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class XLRouterDevCreateTagReq extends XLRouterDevRequest{

	private String name;
	private long time;
	private int parentId;
	
	public XLRouterDevCreateTagReq(XLRouterDevice dev) {
		super(dev);
		setReqType(101);
	}


	public void setData(String name,long createtime,int parentId){
		this.name = name;
		this.time = createtime;
		this.parentId = parentId;
	}
	
	@Override
	public void fireEvent(XLDeviceListener listener, Object... args) {
		if(listener != null){
			listener.onCreateTag((Integer) args[0], (String) args[1], (Integer) args[2], (Integer) args[3]);
		}
	}

	@Override
	public void execute() {
		StringBuilder cmd = new StringBuilder();
		cmd.append("fname=dlna").append("&opt=newtag");
		
		// The name is URL-encoded, and any "+" becomes "%20".
		String _name = URLCoder.encode(name, "UTF-8").replaceAll("\\+", "%20");
		cmd.append("&name=").append(_name);
		// -1 means no parent and sends an empty value, e.g. "&parenttagid=&createtime=..."; a
		// parent of 12 gives "&parenttagid=12".
		cmd.append("&parenttagid=").append(parentId == -1 ? "":parentId);
		cmd.append("&createtime=").append(time);
		
		String cmdstring = cmd.toString();
		
		getReqDev().getReqHandler().get(this, cmdstring, new BaseHttpClientListener() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String content = new String(responseBody);
				
				try{
					JSONObject obj = new JSONObject(content);
					int result = obj.optInt("rtn");
					// optInt gives 0 for a missing "tagid", so 0 rather than -1 reaches the
					// listener in that case.
					int tagid = obj.optInt("tagid");
					
					fireListener(result, "", getReqid(), tagid);
				}catch(JSONException e){
					fireListener(-2, e.getMessage(), getReqid(), -1);
				}
			}
			
			@Override
			public void onFailure(Throwable error, byte[] headers) {
				fireListener(-1, error.getMessage(), getReqid(), -1);
			}
		});
	}

}
