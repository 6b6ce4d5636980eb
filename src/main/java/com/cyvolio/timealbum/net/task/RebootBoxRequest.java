/*
 * Device request that asks the box to reboot. It builds a URL prefix through DeviceUrls and
 * appends the fixed reboot query. Results go through RebootBoxResponseListener and
 * RebootBoxErrorListener, which share one DeviceCallback and callbackId.
 */
package com.cyvolio.timealbum.net.task;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevCachedUrlRequest;

/**
 * 重启盒子 <br/>
 * fname=system&opt=setting&action=reboot&function=set
 */
public class RebootBoxRequest extends DevCachedUrlRequest {
    static final String TAG = RebootBoxRequest.class.getSimpleName();

    public RebootBoxRequest(XLDevice reqDev, DeviceCallback listener, int callbackId) {
        super(reqDev, null, null, null);
        setListener(new RebootBoxResponseListener(this, listener, callbackId));
        setErrorListener(new RebootBoxErrorListener(this, listener, callbackId));
    }

    @Override
    public String getBaseUrl() {
        StringBuilder builder = new StringBuilder();
        // The first attempt takes its prefix from DeviceUrls.buildUrl. Once isFirstTry is false,
        // retries use buildPreferredUrl instead, so a retry can produce a different prefix.
        builder.append(isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 2, 0)
                : DeviceUrls.buildPreferredUrl(getReqDev(), 1, 2));
        builder.append("fname=system&opt=setting&action=reboot&function=set");
        return builder.toString();
    }
}
