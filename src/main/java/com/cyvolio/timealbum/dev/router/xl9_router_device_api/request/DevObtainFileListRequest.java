/*
 * Lists the device's files by business type, type and tag, with paging and sorting. The public
 * constructor binds callback listeners, while fetch builds a request without them and exposes the
 * parsed DevObtainFileListResponse as an rx Observable. In both cases setQuery fills the fields
 * that getParams turns into a form body once and then caches.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.AuthFailureError;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevObtainFileListResponse;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class DevObtainFileListRequest extends DevCachedUrlRequest {

    /**
     * Package-visible so the listeners can echo start and tagId back in their results.
     */
    int start = 0;
    private long type = 0;
    private int count = 0;
    private int sortBy = 0; //by time
    private boolean descending = true;
    int tagId = 0;

    private int businessType = 0;

    Map<String, String> params;

    public DevObtainFileListRequest(XLDevice xlDev, DeviceCallback callback, int reqId) {
        super(xlDev, null, null, null);
        setListener(new DevObtainFileListSuccessListener(this, callback, reqId));
        setErrorListener(new DevObtainFileListErrorListener(this, callback, reqId));
    }

    /**
     * Used by fetch, which reads the result through the observable rather than through callback
     * listeners.
     */
    private DevObtainFileListRequest(XLDevice xlDev) {
        super(xlDev, null, null, null);
    }

    /**
     * sortType is passed on as sortBy, so 0 requests time order and any other value requests name
     * order.
     */
    public static Observable<DevObtainFileListResponse> fetch(
            XLDevice device, int businessType, int start, int count, long type, int sortType,
            boolean descSort, int tagId) {

        return new DevObtainFileListRequest(device)
                .setQuery(businessType, start, count, type, sortType, descSort, tagId)
                .getJsonResponseObservable(DevObtainFileListResponse.class);
    }

    /**
     * Returns this so that fetch can chain setQuery and getJsonResponseObservable in one
     * expression. Values are stored without clamping.
     */
    public DevObtainFileListRequest setQuery(int businessType, int start, int count, long type, int sortBy, boolean descending, int tagId) {
        this.start = start;
        this.count = count;
        this.type = type;
        this.sortBy = sortBy;
        this.descending = descending;
        this.tagId = tagId;
        this.businessType = businessType;
        return this;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Start and count go out exactly as given, with no defaults. Only tagId is adjusted: 0 or
        // a negative id sends "0", while 7 sends "7".
        if (params == null) {
            params = new HashMap<>();
            params.put("businesstype", String.valueOf(businessType));
            params.put("start", String.valueOf(start));
            params.put("type", String.valueOf(type));
            params.put("count", String.valueOf(count));
            params.put("sortby", sortBy == 0 ? "time" : "name");
            params.put("sorttype", descending ? "down" : "up");
            if (tagId > 0) {
                params.put("tagid", String.valueOf(tagId));
            } else {
                params.put("tagid", "0");
            }
        }

        return params;
    }

    @Override
    protected String getBaseUrl() {
        return (isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 1, 2) :
                DeviceUrls.buildPreferredUrl(getReqDev(), 1, 2))
                + "fname=dlna&opt=get";
    }
}
