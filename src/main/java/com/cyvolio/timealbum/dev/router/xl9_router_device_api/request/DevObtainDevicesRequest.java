/*
 * Fetches a page of the mobile devices known to the device, turning the fields stored by setQuery
 * into form parameters. The reply is routed to the device-list listeners. The parameter map is
 * built once on first use, so setQuery has to be called before the request is sent.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.AuthFailureError;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;

import java.util.HashMap;
import java.util.Map;

public class DevObtainDevicesRequest extends DevCachedUrlRequest {

    private int start;
    private int count;
    private int sortBy;
    private int sortType;

    private final int PAGE_SIZE = 20;

    public DevObtainDevicesRequest(XLDevice xlDev, DeviceCallback callback, int reqId) {
        super(xlDev, null, null, null);
        setListener(new DevObtainDevicesSuccessListener(this, callback, reqId));
        setErrorListener(new DevObtainDevicesErrorListener(this, callback, reqId));
    }

    public void setQuery(int start, int count, int sortBy, int sortType) {
        this.start = start;
        this.count = count;
        this.sortBy = sortBy;
        this.sortType = sortType;
    }

    Map<String, String> params;

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if (params == null) {
            params = new HashMap<>();
            // A negative start falls back to 0 and a count of 0 or less falls back to PAGE_SIZE.
            // For example, setQuery(-1, 0, 1, 0) sends start=0, count=20, sortby=time,
            // sorttype=down.
            params.put("start", String.valueOf(start >= 0 ? start : 0));
            params.put("count", String.valueOf(count > 0 ? count : PAGE_SIZE));
            // Any sortBy other than 1 sends an empty sortby value rather than leaving the key out.
            params.put("sortby", sortBy == 1 ? "time" : "");
            params.put("sorttype", sortType == 1 ? "up" : "down");
        }
        return params;
    }

    @Override
    public String getBaseUrl() {
        return (isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 1, 2) : DeviceUrls.buildPreferredUrl(getReqDev(), 1, 2)) + "fname=dlna&opt=getdevices";
    }
}
