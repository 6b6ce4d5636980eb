/*
 * Fetches the device's system auto-update setting, either through callback listeners or as an
 * RxJava observable mapped by ParseUpdateInfoFunc. Both constructors pass null for the base
 * class's other three arguments. The callback constructor wires listeners that report to a
 * DeviceCallback under the caller's request id. The one-argument constructor leaves the listeners
 * unset, and getUpdateInfo uses it to drive the request through getRawResponseObservable.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateInfoResponse;

import rx.Observable;

/**
 * 检查设备更新信息
 *
 */
public class CheckDevUpdateInfoRequest extends DevCachedUrlRequest {

    private String url;


    public CheckDevUpdateInfoRequest(final XLDevice dev, final DeviceCallback callback, final int requestId) {
        super(dev, null, null, null);
        setListener(new CheckDevUpdateInfoListener(this,callback, requestId));
        setErrorListener(new CheckDevUpdateErrorListener(this,callback, requestId));
    }


    public CheckDevUpdateInfoRequest(final XLDevice dev) {
        super(dev, null, null, null);
    }

    public static Observable<DevUpdateInfoResponse> getUpdateInfo(XLDevice dev) {
        return new CheckDevUpdateInfoRequest(dev).getRawResponseObservable()
                .map(new ParseUpdateInfoFunc());
    }

    @Override
    public String getBaseUrl() {
        StringBuilder builder = new StringBuilder();
        // The first attempt builds the URL with DeviceUrls.buildUrl. A retry switches to
        // buildPreferredUrl with the same arguments (2, 2).
        builder.append(isFirstTry() 
                ? DeviceUrls.buildUrl(getReqDev(), 2, 2)
                : DeviceUrls.buildPreferredUrl(getReqDev(), 2, 2));
        builder.append("fname=system&opt=auto_update&function=get");
        String url = builder.toString();
        XLLog.d("CheckDevUpdateInfoRequest","啊啊啊啊 url："+url);
        return url;
    }

}
