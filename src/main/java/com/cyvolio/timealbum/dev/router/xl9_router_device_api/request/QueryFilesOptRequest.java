/*
 * Builds the queryfilesopt request that asks a device about the query id given at construction.
 * The answer goes to QueryFilesOptListener and errors go to QueryFilesOptErrorListener.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;

public class QueryFilesOptRequest extends DevCachedUrlRequest {
	private int queryId;
	
	public QueryFilesOptRequest(XLDevice reqDev, int queryId, DeviceCallback callback, int sequence) {
		super(reqDev, null, null, null);
		this.queryId = queryId;
		setListener(new QueryFilesOptListener(this,callback,sequence));
		setErrorListener(new QueryFilesOptErrorListener(this,callback,sequence));
	}
	
	@Override
	public String getBaseUrl() {
		StringBuilder sb = new StringBuilder();
		// Uses the default device address on the first try and the preferred address on retries.
		// The query id is appended as a plain number, for example &queryid=7.
		if (isFirstTry()) {
			sb.append(DeviceUrls.buildUrl(getReqDev(), 1, 2));
		} else {
			sb.append(DeviceUrls.buildPreferredUrl(getReqDev(), 1, 2));
		}
		sb.append("fname=dlna&opt=queryfilesopt");
		sb.append("&queryid=").append(queryId);
		
		return sb.toString();
	}

}
