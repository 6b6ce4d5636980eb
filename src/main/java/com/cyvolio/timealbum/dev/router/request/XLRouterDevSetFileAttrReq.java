/*
 * Sets the hidden and shared flags on a batch of files and reports the outcome for each file.
 * setData stores the flags and ids. execute builds the query and posts it with the same text as
 * the body. The callback turns resultlist into XLRtnResult entries that fireEvent passes to
 * onSetFileAttr.
 */
package com.cyvolio.timealbum.dev.router.request;

import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLRtnResult;
import com.cyvolio.timealbum.dev.router.XLRouterDevRequest;
import com.cyvolio.timealbum.dev.router.XLRouterDevice;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置文件属性
 */
public class XLRouterDevSetFileAttrReq extends XLRouterDevRequest {
	
	private int ishide;
	private int isshare;
	private long[] fileidlist ;
	
	public XLRouterDevSetFileAttrReq(XLRouterDevice reqDev) {
		super(reqDev);
		setReqType(101);
	}

	//设置发起请求的数据
	public void setData(int ishide,int isshare,long[] fileidlist) {
		// The array is kept by reference, and execute reads its length, so a non-null array must
		// be set before execute.
		this.ishide = ishide;
		this.isshare = isshare;
		this.fileidlist = fileidlist;
	}
	
	@Override
	public void execute() {
		
		StringBuilder sb = new StringBuilder();
		sb.append("fname=dlna&opt=setfileattr");
		sb.append("&ishide=").append(this.ishide);
		sb.append("&isshare=").append(this.isshare);
		// Ids are joined inside brackets: {7, 9} gives id=[7,9], and an empty array gives id=[].
		sb.append("&id=[");
		for(int i=0;i<fileidlist.length;i++){
			sb.append(fileidlist[i]);
			if(i!=fileidlist.length-1){
				sb.append(",");
			}
		}
		sb.append("]");
		
		String req = sb.toString();
		// getBytes uses the platform default charset; the text holds only ASCII digits, letters
		// and punctuation, so the body bytes match the query.
		byte[] body = req.getBytes();
		getReqDev().getReqHandler().post(this, req, body, new BaseHttpClientListener() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] content) {
				XLRtnResult[] rtnlist =null;
				String result = new String(content);
				XLLog.d("XLRouterDevSetFileAttrReq", "content=" + result);
				JSONObject obj;

				try {
					obj = new JSONObject(result);
					int rtn = obj.optInt("rtn",-1);
					JSONArray array = obj.optJSONArray("resultlist");
					
					// An empty or missing resultlist leaves rtnlist null instead of a zero-length
					// array.
					if (array != null && array.length() > 0) {
						rtnlist = new XLRtnResult[array.length()];

						for (int i = 0; i < array.length(); i++) {
							rtnlist[i] = new XLRtnResult();
							JSONObject item = array.optJSONObject(i);
							rtnlist[i].id = item.optInt("id");
							rtnlist[i].result = item.optInt("result");
						}
					}

					// A successful parse reports the message ok alongside the server's rtn, which
					// defaults to -1 when absent; transport failures give -1 and parse errors -2.
					fireListener(rtn, "ok",getReqid(), rtnlist);
				} catch (JSONException e) {
					e.printStackTrace();
					fireListener(-2, e.getMessage(), getReqid(), null);
				}
			}
			
			@Override
			public void onFailure(Throwable error, byte[] responseBody) {
				fireListener(-1, error.getMessage(), getReqid(), null);
			}
		});
	}

	@Override
	public void fireEvent(XLDeviceListener lst, Object... args) {
		if (null != lst) {
			lst.onSetFileAttr((Integer) args[0], (String) args[1], (Integer) args[2], (XLRtnResult[]) args[3]);
		}
	}

}
