package com.cyvolio.timealbum.net.observable;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.GetKeyValueRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.SetKeyValueRequest;

import rx.Observable;

/**
 * The nearby-share switch, kept on the current box under the key "nearbyshare" (1 on, 0 off).
 */
public class NearbySettingsObservable {

    static final String KEY = "nearbyshare";

    /**
     * The raw getvalue reply, which reads as an XL9UserInfo.
     */
    public static Observable<String> getQueryObservable() {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device == null) {
            return Observable.error(new IllegalStateException("no device"));
        }
        return new GetKeyValueRequest(device, KEY).getRawResponseObservable();
    }

    /**
     * The raw setvalue reply, which SetResultAction reads as text.
     */
    public static Observable<String> getSetObservable(int on) {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device == null) {
            return Observable.error(new IllegalStateException("no device"));
        }
        return new SetKeyValueRequest(device, KEY, String.valueOf(on)).getRawResponseObservable();
    }
}
