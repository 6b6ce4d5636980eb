/*
 * Runs the device-info request synchronously inside an RxJava subscription and emits the raw reply
 * string. The request's listeners are swapped for a RequestFuture, so any callback listeners set
 * earlier do not fire for this run. The subscribing thread then blocks on the future.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.toolbox.RequestFuture;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.net.RequestManager;

import rx.Observable;
import rx.Subscriber;

class DeviceInfoOnSubscribe implements Observable.OnSubscribe<String> {
    final DevGetDeviceInfoRequest request;

    DeviceInfoOnSubscribe(DevGetDeviceInfoRequest request) {
        this.request = request;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        subscribeRequest(subscriber);
    }

    public void subscribeRequest(Subscriber<? super String> subscriber) {
        try {
            RequestFuture<String> future = RequestFuture.newFuture();
            this.request.setListener(future);
            this.request.setErrorListener(future);
            // With retry off, the first failure goes straight to the future's error side instead
            // of re-queuing the request while the future waits.
            this.request.setShouldRetry(false);
            RequestManager.getInstance().addRequest(this.request);
            XLLog.d(DevGetDeviceInfoRequest.TAG, "orgObservable start request");
            // Blocks until Volley delivers a result; an error or an interruption is thrown here
            // and turned into onError below.
            String deviceInfo = future.get();
            XLLog.d(DevGetDeviceInfoRequest.TAG, "orgObservable request response = " + deviceInfo);
            subscriber.onNext(deviceInfo);
            subscriber.onCompleted();
        } catch (Exception e) {
            XLLog.d(DevGetDeviceInfoRequest.TAG, "orgObservable onError = " + e.toString());
            subscriber.onError(e);
        }
    }
}
