/*
 * Lists the entries of a directory on the router. setData stores the path, user id and type, and
 * execute URL-encodes the path into a querydir query sent through the request handler. The
 * callback fills an XLDirChildren with the reply's rtn and path, adds one DirTreeNode per
 * "filelist" item, and reports it through fireListener. fireEvent forwards the four results to
 * onQueryDir only when a listener exists and at least four results are present.
 */
package com.cyvolio.timealbum.dev.router.request;

import com.cyvolio.common.encrypt.URLCoder;
import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLDirChildren;
import com.cyvolio.timealbum.dev.router.XLRouterDevRequest;
import com.cyvolio.timealbum.dev.router.XLRouterDevice;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XLRouterDevQueryDirReq extends XLRouterDevRequest {
	private String path;
	private long userid;
	private int type; 
	
	public XLRouterDevQueryDirReq(XLRouterDevice dev ) {
		super(dev);
		setReqType(100);
	}
	
	public void setData(String strPath, long userid, int type) {
		this.path = strPath;
		this.userid = userid;
		this.type = type;
	}
	@Override
	public void execute() {
		StringBuilder builder = new StringBuilder();
		builder.append("fname=dlna&opt=querydir");
		// A null path is sent as an empty value. Otherwise spaces are sent as %20 instead of '+',
		// so "my photos" becomes "my%20photos".
		if ( null == path) {
			builder.append("&path=").append("");
		} else {
			String _path = URLCoder.encode(path, "UTF-8").replaceAll("\\+", "%20");
			builder.append("&path=").append(_path);
		}
		// A user id of zero or below sends an empty userid.
		builder.append("&userid=").append(userid > 0 ? userid : "");
		builder.append("&type=");
		
		String strParams = builder.toString();
		XLLog.d(XLRouterDevQueryDirReq.class.getName(), "请求内容：" + strParams);
		
		getReqDev().getReqHandler().get(this, strParams, new BaseHttpClientListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				XLDirChildren resultTree = new XLDirChildren();
				
				String strJson = new String(responseBody);
				// rtn stays 0 for any parsed reply; the router's own code goes into resultTree
				// through setRtn, so the listener's first value only tells whether parsing
				// succeeded.
				int rtn = 0;
				String msg = "ok";
				XLLog.d("请求结果", strJson);
				try {
					JSONObject jsonObject = new JSONObject(strJson);
					resultTree.setRtn(jsonObject.optInt("rtn", -1));
					resultTree.setPath(jsonObject.optString("path", ""));
					
					JSONArray nodeArray = jsonObject.optJSONArray("filelist");
					if (null != nodeArray && nodeArray.length() > 0) {
						for (int i = 0; i < nodeArray.length(); i++) {
							JSONObject item = nodeArray.optJSONObject(i);
						
							// attribute is a hex string with a "0x" prefix and defaults to "0x02".
							// The first two characters are cut and the rest is read in base 16, so
							// "0x10" gives 16. Item names arrive URL-encoded and are decoded here.
							String attribute = item.optString("attribute", "0x02");
							String name = URLCoder.decode(item.optString("name"), "UTF-8");
							resultTree.addChild(new XLDirChildren.DirTreeNode(name, Integer.valueOf(attribute.substring("0x".length()), 16), item.optInt("size")));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// On a JSON error the tree is dropped, so the listener gets -2 and null;
					// transport failures give -1 and null.
					rtn = -2;
					resultTree = null;
					msg = e.getMessage();
				} 
				fireListener(rtn, msg, getReqid(), resultTree);
			}

			@Override
			public void onFailure(Throwable error, byte[] bytes) {
				fireListener(-1,error.getMessage(),getReqid(),null);	
			}
		});	
	}

	@Override
	public void fireEvent(XLDeviceListener lst, Object... results) {
		if (( null != lst ) 
				&& ( null != results) && (results.length >= 4 )) {
			lst.onQueryDir((Integer)results[0], (String)results[1], (Integer)results[2], (XLDirChildren)results[3]);
		}

	}

}
