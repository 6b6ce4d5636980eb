/*
 * Parses a directory listing reply into XLDirChildren and hands it to the callback together with
 * the reply's rtn and the request's sequence.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.common.encrypt.URLCoder;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.XLDirChildren;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件夹查询回调
 */
class QueryDirListener implements Response.Listener<String> {

	final DeviceCallback callback;
	final QueryDirRequest request;
	final int sequence;

	QueryDirListener(QueryDirRequest req, DeviceCallback cb, int seq){
		callback =cb;
		request = req;
		sequence = seq;
	}
	
	@Override
	public void onResponse(String response) {
		int rtn = -2;
		String message = "ok";
		XLLog.d(QueryDirRequest.class.getSimpleName(), response);
		XLDirChildren children = new XLDirChildren();
		try {
			JSONObject obj = new JSONObject(response);
			// A missing rtn becomes -1 and is also stored as the directory type. -2 is kept only
			// for replies that are not valid JSON, which also send null children and the parse
			// error text.
			rtn = obj.optInt("rtn", -1);
			children.setDirType(rtn);
			children.setPath(obj.optString("path", ""));
			
			JSONArray fileArray = obj.optJSONArray("filelist");
			if(fileArray!= null && fileArray.length()>0){
				for(int i=0;i<fileArray.length();i++){
					JSONObject item = fileArray.optJSONObject(i);
					// Attributes are hex strings with a 0x prefix and are parsed after stripping
					// it: "0x10" gives 16, and a missing attribute defaults to "0x02", which gives
					// 2. Names arrive URL-encoded and are decoded as UTF-8.
					String attribute = item.optString("attribute", "0x02");
					String name = URLCoder.decode(item.optString("name"),"UTF-8");
					XLDirChildren.DirTreeNode node = new XLDirChildren.DirTreeNode(name, Integer.valueOf(attribute.substring("0x".length()), 16), item.optLong("size"), item.optLong("time"));
					children.addChild(node);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			children = null;
			rtn = -2;
			message = e.getMessage();
		}
		callback.onDirChildrenResult(rtn, message, sequence, children);
	}
}
