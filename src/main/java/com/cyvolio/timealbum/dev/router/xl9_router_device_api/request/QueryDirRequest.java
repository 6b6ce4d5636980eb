/*
 * Builds the querydir request for a device directory. The reply goes to QueryDirListener and
 * errors go to QueryDirErrorListener, both created with the caller's callback and sequence.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import android.net.Uri;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;

public class QueryDirRequest extends DevCachedUrlRequest {
	private String path;
	private int type;
	private long dirId;
	
	public QueryDirRequest(XLDevice reqDev,String path,long dirId,int type,DeviceCallback callback,int sequence) {
		super(reqDev, null, null, null);
		this.path = path;
		this.dirId = dirId;
		this.type = type;
		setListener(new QueryDirListener(this,callback,sequence));
		setErrorListener(new QueryDirErrorListener(this,callback,sequence));
	}
	
	@Override
	public String getBaseUrl() {
		StringBuilder sb = new StringBuilder();
		// The first try uses the device's default address and later tries use its preferred
		// address.
		if (isFirstTry()) {
			sb.append(DeviceUrls.buildUrl(getReqDev(), 1, 2));
		} else {
			sb.append(DeviceUrls.buildPreferredUrl(getReqDev(), 1, 2));
		}
		sb.append("fname=dlna&opt=querydir");
		
		// The path is percent-encoded with Uri.encode, so "/a b" becomes "%2Fa%20b". A null path
		// sends an empty path value.
		if(path == null){
			sb.append("&path=").append("");
		}else{
			String p = Uri.encode(path);
			sb.append("&path=").append(p);
		}
		sb.append("&type=");
		return sb.toString();
	}

}
