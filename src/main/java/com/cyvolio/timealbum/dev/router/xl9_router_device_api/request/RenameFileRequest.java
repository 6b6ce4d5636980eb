/*
 * Request that asks a device to rename a file. The old and new names are carried as query
 * parameters on the device's dlna endpoint. The response and error listeners are attached in the
 * constructor, so callers only need to queue the request.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import android.net.Uri;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;

public class RenameFileRequest extends DevCachedUrlRequest {
    
    String oldName;
    
    String newName;
    
    public RenameFileRequest(XLDevice device, String oldName, String newName, DeviceCallback callback, int requestId) {
        super(device, null, null, null);
        this.oldName = oldName;
        this.newName = newName;
        // Both listeners share the same callback and requestId, so success and failure can be
        // matched to the same caller.
        setListener(new RenameFileResponseListener(this, callback, requestId));
        setErrorListener(new RenameFileErrorListener(this, callback, requestId));
    }
    
    @Override
    public String getBaseUrl() {
        StringBuilder sb = new StringBuilder();
        // The first attempt uses buildUrl. Later attempts use buildPreferredUrl for the same
        // device.
        sb.append(isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 1, 2) : DeviceUrls.buildPreferredUrl(getReqDev(), 1, 2));
        sb.append("fname=dlna&opt=rename");
        sb.append("&o_name=");
        // A null name leaves the parameter empty. Names are percent-encoded, so "a b.jpg" becomes
        // "a%20b.jpg".
        if(oldName != null) {
            sb.append(Uri.encode(oldName));
        }
        sb.append("&n_name=");
        if(newName != null) {
            sb.append(Uri.encode(newName));
        }
        return sb.toString();
    }
}
