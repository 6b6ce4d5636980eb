/*
 * Asks the device for its scan directories, sending the caller's req value as a query parameter.
 * The constructor binds ScanDirListener and ScanDirErrorListener, so the result, or a failure,
 * reaches the given callback under the request id.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;

public class DevGetScanDirRequest extends DevCachedUrlRequest {
    private int req;

    /**
     * @param deviceCallback   回调处理
     * @param quest_id         本次请求的ID
     */
    public DevGetScanDirRequest(XLDevice device, int req, DeviceCallback deviceCallback, int quest_id) {
        super(device, null, null, null);
        this.req = req;
        setListener(new ScanDirListener(this, deviceCallback, quest_id));
        setErrorListener(new ScanDirErrorListener(this, deviceCallback, quest_id));
    }

    @Override
    public String getBaseUrl() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 1,
                2) : DeviceUrls.buildPreferredUrl(getReqDev(), 1,
                2));
        stringBuilder.append("fname=dlna&opt=getscandir");
        // For req 3 the URL ends in "fname=dlna&opt=getscandir&req=3"; the value is appended as a
        // plain decimal int.
        stringBuilder.append("&req=").append(this.req);
        return stringBuilder.toString();
    }
}
