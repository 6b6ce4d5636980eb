/*
 * Asks the device for the date index of an album, sending the album id, a start offset and a type
 * as form parameters. Replies go to the date-list success and error listeners bound in the
 * constructor. setQuery must run before the parameters are first read, because they are built once
 * and then cached.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.AuthFailureError;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;

import java.util.HashMap;
import java.util.Map;

public class DevObtainDateListRequest extends DevCachedUrlRequest {

    int tagId;
    private int startIndex;
    private long type;
    Map<String, String> params;

    public DevObtainDateListRequest(XLDevice xlDev, DeviceCallback callback, int reqId) {
        super(xlDev, null, null, null);
        setListener(new DevObtainDateListSuccessListener(this, callback, reqId));
        setErrorListener(new DevObtainDateListErrorListener(this, callback, reqId));
    }

    public void setQuery(int albumId, int currentCount, long type) {
        this.tagId = albumId;
        this.startIndex = currentCount;
        this.type = type;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // The map is built on the first call only, so a later setQuery does not change a request
        // that has already been queried. A start of 0 or less is sent as 0 (for example, -5
        // becomes "0"), and count is always "0".
        if (params == null) {
            params = new HashMap<>();
            params.put("tagid", String.valueOf(tagId));
            params.put("start", String.valueOf(startIndex > 0 ? startIndex : 0));
            params.put("type", String.valueOf(type));
            params.put("count", String.valueOf(0));
        }
        return params;
    }

    @Override
    public String getBaseUrl() {
        // The first attempt uses the device's default URL and later attempts use its preferred
        // URL; both are followed by the fixed getdateindex query.
        return (isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 1, 2):DeviceUrls.buildPreferredUrl(getReqDev(), 1, 2)) + "fname=dlna&opt=getdateindex";
    }
}
