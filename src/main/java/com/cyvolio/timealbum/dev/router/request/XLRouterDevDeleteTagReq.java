/*
 * Deletes tags with a dlna "deltag" command whose tagid value is a comma-separated list of ids.
 * setData must run before execute. The JSON reply's "rtn" and its "tagidlist" entries become an
 * XLTagDelRtn array, which fireEvent passes to onDeleteTag with the code, message and request id.
 */
package com.cyvolio.timealbum.dev.router.request;

import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLTagDelRtn;
import com.cyvolio.timealbum.dev.router.XLRouterDevRequest;
import com.cyvolio.timealbum.dev.router.XLRouterDevice;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XLRouterDevDeleteTagReq extends XLRouterDevRequest{

	private int[] tagidList;
	
	public XLRouterDevDeleteTagReq(XLRouterDevice dev){
		super(dev);
		setReqType(101);
	}
	
	public void setData(int[] tagidList){
		this.tagidList = tagidList;
	}
	
	@Override
	public void execute() {
		StringBuilder cmd = new StringBuilder();
		cmd.append("fname=dlna").append("&opt=deltag");
		
		cmd.append("&tagid=");
		
		// Unlike the file list, these ids carry no brackets: {4, 9} builds "tagid=4,9", and an
		// empty array builds "tagid=".
		String tagid = "";
		for (int i = 0; i < tagidList.length; i++) {
			tagid += tagidList[i];
			if(i < tagidList.length - 1){
				tagid += ",";
			}
		}
		
		cmd.append(tagid);
		
		String cmdstring = cmd.toString();
		
		getReqDev().getReqHandler().get(this, cmdstring, new BaseHttpClientListener() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
				String content = new String(responseBody);
				
				XLTagDelRtn[] deleteResult = null;
				
				try{
					JSONObject obj = new JSONObject(content);
					int result = obj.optInt("rtn");
					
					// Each entry holds a tagid and its own result; a missing or empty list leaves
					// the payload null.
					JSONArray array = obj.optJSONArray("tagidlist");
					if(array != null && array.length() > 0){
						deleteResult = new XLTagDelRtn[array.length()];
						for (int i = 0; i < array.length(); i++) {
							deleteResult[i] = new XLTagDelRtn();
							JSONObject item = array.optJSONObject(i);
							deleteResult[i].tagid = item.optInt("tagid");
							deleteResult[i].result = item.optInt("result");
						}
					}
					
					fireListener(result, "", getReqid(), deleteResult);
				}catch(JSONException e){
					// Only the JSONObject constructor throws JSONException here, so deleteResult
					// is still null when this runs.
					fireListener(-2, e.getMessage(), getReqid(), deleteResult);
				}
			}
			
			@Override
			public void onFailure(Throwable error, byte[] headers) {
				fireListener(-1, error.getMessage(), getReqid(), null);
			}
		});
	}

	@Override
	public void fireEvent(XLDeviceListener listener, Object... args) {
		// A null listener is skipped; args are cast by position.
		if(listener != null)
			listener.onDeleteTag((Integer) args[0], (String) args[1], (Integer) args[2], (XLTagDelRtn[]) args[3]);		
	}

}
