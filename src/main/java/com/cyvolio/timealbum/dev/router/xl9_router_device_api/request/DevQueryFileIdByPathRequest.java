/*
 * Asks the device for the file id of a path with opt=queryfileid, and reports the result through
 * listeners given the callback and request id.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import android.net.Uri;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;

public class DevQueryFileIdByPathRequest extends DevCachedUrlRequest {
    static final String TAG = DevQueryFileIdByPathRequest.class.getSimpleName();

    String path;

    public DevQueryFileIdByPathRequest(XLDevice reqDev, String path, DeviceCallback deviceCallback, int requestId) {
        super(reqDev, null, null, null);
        this.path = path;
        setListener(new QueryFileIdListener(this, deviceCallback, requestId));
        setErrorListener(new QueryFileIdErrorListener(this, deviceCallback, requestId));
    }

    @Override
    protected String getBaseUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 1, 2)
                : DeviceUrls.buildPreferredUrl(getReqDev(), 1, 2));

        // The path is Uri-encoded, so "/a b.jpg" is sent as path=%2Fa%20b.jpg.
        sb.append("fname=dlna&opt=queryfileid")
                .append("&path=")
                .append(Uri.encode(path));
        return sb.toString();
    }
}
