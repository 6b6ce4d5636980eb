/*
 * Requests thumbnails grouped by date for a time range. The query is sent both in the URL built by
 * getBaseUrl and in the form parameters from getParams. setQuery clamps the offset and the
 * per-date count when storing them, so both places see the same values. Replies go to the
 * date-segment listeners.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.AuthFailureError;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;

import java.util.HashMap;
import java.util.Map;

public class DevObtainFileListByDateSgmRequest extends DevCachedUrlRequest{
    private long startTime;
    private long endTime;
    private int start;
    private int countForDate;
    private int sortBy;
    private int sortType;
    private long type;

    private static final int DEFAULT_COUNT = 100;

    public DevObtainFileListByDateSgmRequest(XLDevice xlDev, DeviceCallback callback, int reqId) {
        super(xlDev, null, null, null);
        setListener(new DevObtainFileListByDateSgmSuccessListener(this, callback, reqId));
        setErrorListener(new DevObtainFileListByDateSgmErrorListener(this, callback, reqId));
    }

    public void setQuery(long startTime, long endTime, int start, int countForDate, int sortBy, int sortType, int tagId, long type) {
        this.startTime = startTime;
        this.endTime = endTime;
        // A negative start becomes 0 and a countForDate of 0 or less becomes 1. For example,
        // setQuery(t1, t2, -3, 0, ...) stores start 0 and countForDate 1.
        this.start = start < 0 ? 0 : start;
        this.countForDate = countForDate <= 0 ? 1 : countForDate;
        this.sortBy = sortBy;
        this.sortType = sortType;
        this.type = type;
    }

    @Override
    public String getBaseUrl() {
        StringBuilder url = new StringBuilder();
        // The first attempt uses the device's default URL and later attempts use the preferred
        // URL; each query field is then appended to it.
        url.append(isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 1, 2) : DeviceUrls.buildPreferredUrl(getReqDev(), 1, 2)).append("fname=dlna&opt=getthumbnailbydate");
        url.append("&starttime=").append(startTime);
        url.append("&endtime=").append(endTime);
        url.append("&start=").append(start);
        url.append("&countfordate=").append(countForDate);
        // Here sortBy 0 means time and any other value sends an empty sortby. sortType 1 is
        // ascending and anything else descending.
        url.append("&sortby=").append(sortBy == 0 ? "time" : "");
        url.append("&sorttype=").append(sortType == 1 ? "up" : "down");
        url.append("&type=").append(type);
        return url.toString();
    }

    private Map<String, String> params;

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Built once and cached with the same values as the URL, so a setQuery after the first
        // read does not change the body.
        if (params == null) {
            params = new HashMap<>();
            params.put("starttime", String.valueOf(startTime));
            params.put("endtime", String.valueOf(endTime));
            params.put("start", String.valueOf(start));
            params.put("countfordate", String.valueOf(countForDate));
            params.put("sortby", sortBy == 0 ? "time" : "");
            params.put("sorttype", sortType == 1 ? "up" : "down");
            params.put("type", String.valueOf(type));
        }
        return params;
    }
}
