/*
 * Deletes files with a dlna "delfile" command whose filelist is a bracketed, comma-separated id
 * list. setData must run before execute. The JSON reply's "rtn" code and its per-file "resultlist"
 * become an XLRtnResult array, which fireEvent passes to onDeleteFile.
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

public class XLRouterDevDeleteFileReq extends XLRouterDevRequest {
	private long[] fileidlist;

	public XLRouterDevDeleteFileReq(XLRouterDevice dev) {
		super(dev);
		setReqType(101);
	}

	public void setData(long[] fileidlist) {
		this.fileidlist = fileidlist;
	}

	@Override
	public void execute() {
		StringBuilder cmd = new StringBuilder();
		cmd.append("fname=dlna&opt=delfile").append("&");
		cmd.append("filelist=").append("[");

		// Example: {3, 8} builds "filelist=[3,8]", and an empty array builds "filelist=[]".
		for (int i = 0; i < fileidlist.length; i++) {
			cmd.append(fileidlist[i]);
			if (i != fileidlist.length - 1) {
				cmd.append(",");
			}
		}

		cmd.append("]");

		String cmdstring = cmd.toString();

		getReqDev().getReqHandler().get(this, cmdstring, new BaseHttpClientListener() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				XLRtnResult[] rtnlist = null;
				String content = new String(responseBody);
				XLLog.d("XLRouterDevDeleteFileReq", "content=" + content);
				try {
					JSONObject obj = new JSONObject(content);
					// Unlike the other requests, a missing "rtn" defaults to -1 here, so the reply
					// is reported as a failure.
					int result = obj.optInt("rtn", -1);
					JSONArray array = obj.optJSONArray("resultlist");
					// A missing or empty resultlist leaves the payload null rather than an empty
					// array.
					if (array != null && array.length() > 0) {
						rtnlist = new XLRtnResult[array.length()];
						for (int i = 0; i < array.length(); i++) {
							rtnlist[i] = new XLRtnResult();
							JSONObject item = array.optJSONObject(i);
							// Each entry's id and result are read as ints, and missing fields
							// become 0.
							rtnlist[i].id = item.optInt("id");
							rtnlist[i].result = item.optInt("result");
						}
					}

					fireListener(result, "ok", getReqid(), rtnlist);
				} catch (JSONException e) {
					e.printStackTrace();
					fireListener(-2, e.getMessage(), getReqid(), null);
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
		if (listener != null)
			listener.onDeleteFile((Integer) args[0], (String) args[1], (Integer) args[2], (XLRtnResult[]) args[3]);
	}
}
