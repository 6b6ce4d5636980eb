/*
 * Requests the device's USB storage information in three styles: as an Observable, as a blocking
 * call, or through a callback. The one-argument constructor leaves the listeners unset, because
 * the Observable and sync paths install their own. The three-argument constructor binds
 * UsbInfoListener and UsbInfoErrorListener to the callback.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;

import rx.Observable;

public class DevGetUsbInfoRequest extends DevCachedUrlRequest {

    public DevGetUsbInfoRequest(XLDevice device) {
        super(device, null, null, null);
    }

    public static Observable<XLUSBInfoResponse> getUsbInfoObservable(boolean shouldRetry, XLDevice device) {
        // shouldRetry decides whether a first failure is retried once before the error is emitted.
        return new DevGetUsbInfoRequest(device).setShouldRetry(shouldRetry).getJsonResponseObservable(XLUSBInfoResponse.class);
    }

    public static XLUSBInfoResponse getUsbInfo(XLDevice device) {
        // Blocks the calling thread until the reply arrives, and returns null when the request
        // fails or the body does not parse.
        return new DevGetUsbInfoRequest(device).sendSyncRequest(XLUSBInfoResponse.class);
    }

    public DevGetUsbInfoRequest(XLDevice device, DeviceCallback deviceCallback, int requestId) {
        super(device, null, null, null);
        setListener(new UsbInfoListener(this, deviceCallback, requestId));
        setErrorListener(new UsbInfoErrorListener(this, deviceCallback, requestId));
    }

    @Override
    protected String getBaseUrl() {
        StringBuilder stringBuilder = new StringBuilder();
        // Unlike the other requests here, this one passes 1 and 1 to the URL builders.
        stringBuilder.append(isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 1,
                1) : DeviceUrls.buildPreferredUrl(getReqDev(), 1,
                1));
        stringBuilder.append("fname=dlna&opt=getusbinfo");
        return stringBuilder.toString();
    }
}
