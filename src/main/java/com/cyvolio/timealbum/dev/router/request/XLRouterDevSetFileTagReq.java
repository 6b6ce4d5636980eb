/*
 * Adds or removes a tag on a list of files, depending on the action code, and reports one result
 * per file. setData stores the tag, action and file ids, and execute puts all of them in the query
 * and posts it. The callback collects the resultlist results into an int array for onSetFileTag,
 * together with the tag id.
 */
package com.cyvolio.timealbum.dev.router.request;

import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.router.XLRouterDevRequest;
import com.cyvolio.timealbum.dev.router.XLRouterDevice;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置，删除标签
 */
public class XLRouterDevSetFileTagReq extends XLRouterDevRequest {

	private int tagid;
	private int action;
	private long[] fileidList;
	
	
	public XLRouterDevSetFileTagReq(XLRouterDevice reqDev) {
		super(reqDev);
		setReqType(101);
	}
	
	/**
	 * The file id array is kept by reference, so changing it before execute changes what is sent.
	 */
	public void setData(int tagid,int action,long[] fileidList){
		this.tagid = tagid;
		this.action = action;
		this.fileidList = fileidList;
	}

	@Override
	public void execute() {
		
		StringBuilder sb = new StringBuilder();
		sb.append("fname=dlna&opt=settag");
		sb.append("&tagid=").append(tagid);
		sb.append("&action=").append(action);
		
		String req = sb.toString();
		
		StringBuilder sb2 = new StringBuilder();
		sb2.append("filelist=[");
		// A null list sends filelist=[]; ids {3, 5} give filelist=[3,5].
		if(null != fileidList){
			for(int i=0;i<fileidList.length;i++){
				if(i != fileidList.length-1){
					sb2.append(fileidList[i]).append(",");
				}else{
					sb2.append(fileidList[i]);
				}
			}
		}
		sb2.append("]");

		req+="&"+sb2.toString();
		sb2.toString().getBytes();
		
		// the file list travels in the query string, so no body is posted
		getReqDev().getReqHandler().post(this, req, null, new BaseHttpClientListener() {

					@Override
					public void onFailure(Throwable error, byte[] content) {
						// Every outcome carries tagid as its last argument, and fireEvent hands it
						// on to onSetFileTag.
						fireListener(-1, error.getMessage(),getReqid(), null, tagid);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] content) {
						
						String result = new String(content);
						JSONObject obj ;
						
						try {
							obj = new JSONObject(result);
							// optInt without a default reads a missing rtn as 0.
							int rtn =obj.optInt("rtn");
							JSONArray array =obj.optJSONArray("resultlist");
							int[] rtnlist =null;
							
							// Only the result field of each entry is kept, in the server's order,
							// so entries can be matched only by position.
							if(array!=null){
								rtnlist = new int[array.length()];
								
								for(int i=0;i<array.length();i++){
									JSONObject item = array.optJSONObject(i);
									rtnlist[i] =  item.optInt("result");
								}
							}
							fireListener(rtn,"",getReqid(),rtnlist,tagid);
						} catch (JSONException e) {
							fireListener(-2,e.getMessage(), getReqid(), null, tagid);
						}

					}
				});
	}

	@Override
	public void fireEvent(XLDeviceListener lst, Object... args) {
		if(null != lst) {
			lst.onSetFileTag((Integer)args[0], (String)args[1], (Integer)args[2], (int[])args[3], (Integer)args[4]);
		}

	}

}
