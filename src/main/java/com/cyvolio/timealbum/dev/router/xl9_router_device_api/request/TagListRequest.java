/*
 * Builds the listtag request for a device. The URL carries only the operation, and the query
 * arguments travel as request parameters from getParams. setQueryArgs must run before the request
 * is sent, because the parameter map is built on the first getParams call and then reused.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.AuthFailureError;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取回忆列表
 */
public class TagListRequest extends DevCachedUrlRequest {
	
	private long type;
	/**
	 * Package-visible, and both listeners read it to report the offset the page was requested
	 * from.
	 */
	int start;
	private int count;
	private int sortBy;
	private int sortType;
	private int physics; //为-1时不传该参数
	
	private Map<String,String> params;

	
	public void setQueryArgs(long type, int start, int count, int sortBy, int sortType, int physics){
		this.type = type; 
		this.start = start;
		this.count = count;
		this.sortBy = sortBy;
		this.sortType = sortType;
		this.physics = physics;
	}

	public TagListRequest(XLDevice reqDev, DeviceCallback callback, int sequence) {
		super(reqDev, null, null, null);
		setListener(new TagListListener(this,callback,sequence));
		setErrorListener(new TagListErrorListener(this,callback,sequence));
	}
	
	@Override
	public String getBaseUrl() {
		StringBuilder sb = new StringBuilder();
		if (isFirstTry()) {
			sb.append(DeviceUrls.buildUrl(getReqDev(), 1, 2));
		} else {
			sb.append(DeviceUrls.buildPreferredUrl(getReqDev(), 1, 2));
		}
		sb.append("fname=dlna&opt=listtag");
		return sb.toString();
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		if (params == null) {
			params = new HashMap<String, String>();
			params.put("type", String.valueOf(type));
			// Negative offsets are sent as 0. sortBy 0 sends "time" and any other value sends
			// "name". sortType 1 sends "up" and any other value sends "down". physics -1 leaves
			// its key out. For example, start -3, sortBy 1, sortType 0 and physics -1 give
			// start=0, sortby=name and sorttype=down.
			params.put("start", String.valueOf(start>0?start:0));
			params.put("count", String.valueOf(count));
			params.put("sortby", sortBy==0?"time":"name");
			params.put("sorttype", sortType==1?"up":"down");
			if(physics!= -1){
				params.put("physics", String.valueOf(physics));
			}
		}
		return params;
	}
}
