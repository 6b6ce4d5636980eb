/*
 * Sends the device a parameterless cleansd command and reports success or failure through the
 * listeners, which receive the callback and request id.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;

public class CleanSdCardRequest extends DevCachedUrlRequest {
    static final String TAG = CleanSdCardRequest.class.getSimpleName();

    public CleanSdCardRequest(XLDevice reqDev, DeviceCallback deviceCallback, int requestId) {
        super(reqDev, null, null, null);
        setListener(new CleanSdCardSuccessListener(this, deviceCallback, requestId));
        setErrorListener(new CleanSdCardErrorListener(this, deviceCallback, requestId));
    }

    @Override
    public String getBaseUrl() {
        StringBuilder sb = new StringBuilder();
        // When isFirstTry() is true the base comes from buildUrl; otherwise it comes from
        // buildPreferredUrl.
        sb.append(isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 1, 2)
                : DeviceUrls.buildPreferredUrl(getReqDev(), 1, 2));
        sb.append("fname=dlna&opt=cleansd");
        return sb.toString();
    }
}
