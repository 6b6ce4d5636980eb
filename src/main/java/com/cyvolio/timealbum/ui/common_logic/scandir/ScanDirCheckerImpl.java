/*
 * Reads and writes the current device's "scandir" key-value setting with RxJava requests,
 * reporting progress and outcome through the caller's ScanDirCallback. Each call builds its chain
 * from small action classes: a start action on subscribe, a result action for the response and an
 * error action for failures. The request runs on the io scheduler, while the subscribe hook and
 * result delivery run on the Android main thread. With no current device, the callback gets
 * onQueryError at once and 0 is returned.
 */
package com.cyvolio.timealbum.ui.common_logic.scandir;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.GetKeyValueRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.SetKeyValueRequest;

import java.util.concurrent.atomic.AtomicInteger;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ScanDirCheckerImpl implements ScanDirChecker {

    private static final String SCAN_DIR_KEY = "scandir";

    /**
     * These are the only values the query accepts; QueryResultAction reports anything else as an
     * error.
     */
    public static final String VALUE_ONE = "1";
    public static final String VALUE_TWO = "2";

    public interface ScanDirCallback {
        void onSetStart();

        void onQueryValue(String value);

        void onQueryError();

        void onQueryStart();

        void onSetSuccess(String value);

        void onSetFailure(String value);
    }

    private ScanDirManager scanManager;
    /**
     * Counts started requests across both methods. For example, a query then a set return 1 then
     * 2. The counter never yields 0, so 0 marks a call that made no request.
     */
    private AtomicInteger requestCounter = new AtomicInteger(0);

    public ScanDirCheckerImpl(ScanDirManager mgr) {
        scanManager = mgr;
    }

    @Override
    public int checkScanDir(final ScanDirCallback callback) {
        XLDevice curDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (curDevice == null) {
            callback.onQueryError();
            return 0;
        }
        // subscribeOn is applied twice. The one nearest the source (io) decides where the request
        // runs, while the later main-thread one is where doOnSubscribe fires, so onQueryStart
        // reaches the callback on the main thread.
        GetKeyValueRequest.getKeyValue(curDevice, SCAN_DIR_KEY)
                          .subscribeOn(Schedulers.io())
                          .doOnSubscribe(new QueryStartAction(this, callback))
                          .subscribeOn(AndroidSchedulers.mainThread())
                          .observeOn(AndroidSchedulers.mainThread())
                          .subscribe(new QueryResultAction(this, callback), new QueryErrorAction(this, callback));
        // The counter advances only after the subscription is made, and the number is not passed
        // to any of the actions.
        return requestCounter.incrementAndGet();
    }

    @Override
    public int checkScanDirPath(final String key, final ScanDirCallback callback) {
        XLDevice curDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (curDevice == null) {
            callback.onQueryError();
            return 0;
        }

        // Uses the same threading as the query. Here key is the value written, and it is handed to
        // the result and error actions so the callback learns which value succeeded or failed.
        SetKeyValueRequest.setKeyValue(curDevice, SCAN_DIR_KEY, key)
                          .subscribeOn(Schedulers.io())
                          .doOnSubscribe(new SetStartAction(this, callback))
                          .subscribeOn(AndroidSchedulers.mainThread())
                          .observeOn(AndroidSchedulers.mainThread())
                          .subscribe(new SetResultAction(this, callback, key), new SetErrorAction(this, callback, key));
        return requestCounter.incrementAndGet();
    }

}
