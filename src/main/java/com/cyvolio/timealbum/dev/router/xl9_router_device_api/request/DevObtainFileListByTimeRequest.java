/*
 * Lists the device's files within a time range, with paging, sorting, tag and type filters sent as
 * form parameters built once on first read. setQuery stores raw values and getParams applies the
 * defaults, so setQuery must be called before the request is sent. Replies go to the time-range
 * listeners.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.AuthFailureError;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;

import java.util.HashMap;
import java.util.Map;

public class DevObtainFileListByTimeRequest extends DevCachedUrlRequest {
    private long startTime;
    private long endTime;
    private int start;
    private int count;
    private int sortBy;
    private boolean descending;
    private int tagId;
    private long type;

    private static final int DEFAULT_COUNT = 100;

    public DevObtainFileListByTimeRequest(XLDevice xlDev, DeviceCallback callback, int reqId) {
        super(xlDev, null, null, null);
        setListener(new DevObtainFileListByTimeSuccessListener(this, callback, reqId));
        setErrorListener(new DevObtainFileListByTimeErrorListener(this, callback, reqId));
    }

    public void setQuery(long startTime, long endTime, int start, int count, int sortBy, boolean descending, int tagId, long type) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.start = start;
        this.count = count;
        this.sortBy = sortBy;
        this.descending = descending;
        this.tagId = tagId;
        this.type = type;
    }

    @Override
    public String getBaseUrl() {
        // Later attempts switch from the default device URL to the preferred one; the operation
        // stays the same.
        return (isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 1, 2) : DeviceUrls.buildPreferredUrl(getReqDev(), 1, 2)) +
                "fname=dlna&opt=get"
                ;
    }

    private Map<String, String> params;

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if (params == null) {
            params = new HashMap<>();
            params.put("starttime", String.valueOf(startTime));
            params.put("endtime", String.valueOf(endTime));
            // A start of 0 or less goes out as 0, and a count of 0 or less goes out as
            // DEFAULT_COUNT. So start -1 with count 0 sends start=0 and count=100.
            params.put("start", String.valueOf(start > 0 ? start : 0));
            params.put("count", String.valueOf(count > 0 ? count : DEFAULT_COUNT));
            // sortBy 0 sorts by time and 1 by name; any other value leaves sortby out of the map
            // entirely.
            if (sortBy == 0) {
                params.put("sortby", "time");
            } else if (sortBy == 1) {
                params.put("sortby", "name");
            }
            params.put("sorttype", descending ? "down" : "up");
            // A negative tagId is sent as 0; zero and positive ids go out unchanged.
            params.put("tagid", String.valueOf(tagId >= 0 ? tagId : 0));
            params.put("type", String.valueOf(type));
        }
        return params;
    }
}
