/*
 * Reads and writes the current device's "scandir" setting and reports each stage through a
 * ScanDiskRequestCallback. Each call looks up the current device, sends a key-value request on an
 * io thread and delivers the outcome on the Android main thread. Only an rtn of 0 counts as
 * success, and reads also require one of the two known values; null responses, other codes and
 * errors all go to the fail callbacks. Calls return an id from a counter shared by reads and
 * writes, or 0 when no device was found.
 */
package com.cyvolio.timealbum.ui.common_logic.scandisk;

import android.text.TextUtils;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.GetKeyValueRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.SetKeyValueRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetKeyValueResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevSetKeyValueResponse;

import java.util.concurrent.atomic.AtomicInteger;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ScanDiskModule implements IScanDiskModule {

    /**
     * Device key shared by the read and write requests.
     */
    private static final String SCANDIR_KEY = "scandir";
    /**
     * The only two values a read accepts; any other value is reported as a failed read.
     */
    public static final String SCAN_ALL = "1";
    public static final String SCAN_ONLY_XZB = "2";
    /**
     * Each request fires a start event and then a success or fail event, but no start event fires
     * when no device is present; set events echo the value passed to setConfigValue, not a value
     * read back from the device.
     */
    public interface ScanDiskRequestCallback {
        void onGetting();
        void onGetSuccess(String scanDir);
        void onGetFail();
        void onSetting();
        void onSetSuccess(String scanDir);
        void onSetFail(String scanDir);
    }

    /**
     * incrementAndGet makes the first dispatched request return 1 and the next 2, so 0 stays free
     * to mean that no device was found.
     */
    private AtomicInteger mCookie = new AtomicInteger(0);
    private ScanDiskPresenter mPresenter;
    public ScanDiskModule(ScanDiskPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public int getConfigValue(final ScanDiskRequestCallback callback) {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        // With no device, the fail callback runs synchronously on the caller's thread before 0 is
        // returned.
        if (device == null) {
            callback.onGetFail();
            return 0;
        } else {
            // The later subscribeOn(mainThread) runs the doOnSubscribe action, and so onGetting,
            // on the main thread, while the first subscribeOn(io) still decides where the request
            // itself is subscribed.
            GetKeyValueRequest.getKeyValue(device, SCANDIR_KEY)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            callback.onGetting();
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DevGetKeyValueResponse>() {
                        @Override
                        public void call(DevGetKeyValueResponse response) {
                            if (response == null) {
                                callback.onGetFail();
                            } else {
                                if (response.getRtn() == 0) {
                                    final String value = response.getValue();
                                    // TextUtils.equals treats a null value as unequal, so it
                                    // fails. For example, rtn 0 with value "2" gives
                                    // onGetSuccess("2"), while rtn 0 with value "3" gives
                                    // onGetFail.
                                    if (TextUtils.equals(value, SCAN_ALL) || TextUtils.equals(value, SCAN_ONLY_XZB)) {
                                        callback.onGetSuccess(value);
                                    } else {
                                        callback.onGetFail();
                                    }
                                } else {
                                    callback.onGetFail();
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            callback.onGetFail();
                        }
                    });
            // Draws from the same counter as setConfigValue, so read and write ids interleave.
            return mCookie.incrementAndGet();
        }
    }

    @Override
    public int setConfigValue(final String value, final ScanDiskRequestCallback callback) {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device == null) {
            callback.onSetFail(value);
            return 0;
        } else {
            // Threading matches the read: onSetting runs on the main thread, the request on io,
            // and the result on main.
            SetKeyValueRequest.setKeyValue(device, SCANDIR_KEY, value)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            callback.onSetting();
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DevSetKeyValueResponse>() {
                        @Override
                        public void call(DevSetKeyValueResponse response) {
                            if (response == null) {
                                callback.onSetFail(value);
                            } else {
                                // The value is not checked locally; any rtn of 0 reports success
                                // with the requested value.
                                if (response.getRtn() == 0) {
                                    callback.onSetSuccess(value);
                                } else {
                                    callback.onSetFail(value);
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            callback.onSetFail(value);
                        }
                    });
            return mCookie.incrementAndGet();
        }
    }
}
