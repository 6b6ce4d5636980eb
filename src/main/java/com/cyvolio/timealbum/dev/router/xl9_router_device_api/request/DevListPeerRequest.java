/*
 * Requests the device's peer list with only v=2 as its query, and reports through listeners given
 * the callback and request id.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;

public class DevListPeerRequest extends DevCachedUrlRequest {
    private static final String TAG = "DevListPeerRequest";

    public DevListPeerRequest(XLDevice reqDev, DeviceCallback deviceCallback, int requestId) {
        super(reqDev, null, null, null);
        setListener(new DevListPeerSuccessListener(this, deviceCallback, requestId));
        setErrorListener(new DevListPeerErrorListener(this, deviceCallback, requestId));
    }

    @Override
    protected String getBaseUrl() {
        StringBuilder sb = new StringBuilder();
        // The arguments passed to buildUrl and buildPreferredUrl here are 5 and 2, not the 1 and 2
        // used by the dlna requests in this package.
        sb.append(isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 5, 2)
                : DeviceUrls.buildPreferredUrl(getReqDev(), 5, 2));
        sb.append("v=2");
        return sb.toString();
    }
}
