/*
 * Parses a tag-list reply with Gson and passes rtn, the tags as an XLTag array and the request's
 * start offset to the callback.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLTag;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevQueryTagListResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

class TagListListener implements Response.Listener<String> {
	
	final TagListRequest request;
	final DeviceCallback callback;
	final int sequence;
	
	TagListListener(TagListRequest req, DeviceCallback cb, int seq){
		request = req;
		callback = cb;
		sequence = seq;
	}

	@Override
	public void onResponse(String response) {
		 handleResponse(response);
	}
	
	public void handleResponse(String s){
		try {
			// A null reply object or a missing taglist throws inside the try, so those cases
			// report -1 "json error" with null tags, just like malformed JSON.
			DevQueryTagListResponse r = GsonProvider.getInstance().getGson().fromJson(s, DevQueryTagListResponse.class);
			callback.onTagListResult(r.rtn, "ok", sequence, r.taglist.toArray(new XLTag[r.taglist.size()]), request.start);
		} catch (Exception e) {
			callback.onTagListResult(-1, "json error", sequence, null, request.start);
		}
	}

}
