/*
 * Fetches device information with opt=getdeviceinfo, either from a device resolved through
 * DeviceUrls or directly from a given IP address. Both constructors set a 5 second timeout with no
 * retries. getInfoObservable wraps the request in an Observable and maps it through DeviceIdMapper
 * to a String.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;

import rx.Observable;

/**
 * 获取设备信息
 */
public class DevGetDeviceInfoRequest extends DevCachedUrlRequest {
    static final String TAG = DevGetDeviceInfoRequest.class.getSimpleName();
    private String ip;
    private Observable<String> infoObservable;

    public DevGetDeviceInfoRequest(XLDevice reqDev, DeviceCallback deviceCallback, int requestId) {
        super(reqDev, null, null, null);
        // 5000 ms timeout, zero retries and a backoff multiplier of 1.0, so a failed lookup
        // reports back quickly.
        setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 0, 1.0f));
        setListener(new DeviceInfoListener(this, deviceCallback, requestId));
        setErrorListener(new DeviceInfoErrorListener(this, deviceCallback, requestId));
    }

    /**
     * Stores an IP address; when it is non-empty, getBaseUrl skips DeviceUrls.
     */
    public DevGetDeviceInfoRequest(XLDevice reqDev, String ip) {
        super(reqDev, null, null, null);
        setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 0, 1.0f));
        this.ip = ip;
    }

    @Override
    protected String getBaseUrl() {
        // A null or empty ip falls back to the device-based URL.
        if (!TextUtils.isEmpty(ip)) {
            String url = "http://" + ip + ":8200/dlna.csp?fname=dlna&opt=getdeviceinfo";
            XLLog.d(TAG, "url = " + url);
            return url;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 1, 0)
                    : DeviceUrls.buildPreferredUrl(getReqDev(), 1, 0));
            sb.append("fname=dlna&opt=getdeviceinfo");
            XLLog.d(TAG, "url = " + sb.toString());
            return sb.toString();
        }
    }

    /**
     * Created on first call and then reused, so every caller gets the same Observable instance.
     */
    public Observable<String> getInfoObservable() {
        if (infoObservable == null) {
            infoObservable = Observable.create(new DeviceInfoOnSubscribe(this))
                .map(new DeviceIdMapper(this));
        }
        return infoObservable;
    }

}
