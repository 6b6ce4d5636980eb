/*
 * Parses a queryfilesopt reply into a map from URL-decoded key to integer value, merged from every
 * object in resultlist, and passes it with rtn and queryid to the callback.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import android.net.Uri;

import com.android.volley.Response;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class QueryFilesOptListener implements Response.Listener<String> {

	final DeviceCallback callback;
	final QueryFilesOptRequest request;
	final int sequence;

	QueryFilesOptListener(QueryFilesOptRequest req, DeviceCallback cb, int seq){
		callback =cb;
		request = req;
		sequence = seq;
	}
	
	@Override
	public void onResponse(String response) {
		XLLog.d(QueryFilesOptRequest.class.getSimpleName(),response);
		int rtn = -2;
		int queryId = -2;
		Map<String,Integer> map = new HashMap<String, Integer>();
		try {
			JSONObject result = new JSONObject(response);
			// The parsed rtn is adopted only after the whole list is read. If the reply is not
			// JSON or has no resultlist, the exception leaves rtn and queryId at -2, and the
			// callback gets whatever entries were collected so far.
			int parsedRtn = result.optInt("rtn");
			queryId = result.optInt("queryid");
			JSONArray array = result.optJSONArray("resultlist");
			for(int i= 0; i< array.length(); i++){
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					Iterator<String> iter = obj.keys();
					while (iter.hasNext()) {
						String key = iter.next();
						// A key repeated across objects keeps the value from the last object.
						map.put(Uri.decode(key), obj.optInt(key));
					}
				}
			}
			rtn = parsedRtn;
		} catch (Exception e) {
			e.printStackTrace();
			queryId = -2;
		}
		if(callback!=null)
		callback.onMapResult(rtn, queryId, map, sequence);
	}
}
