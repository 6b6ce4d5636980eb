/*
 * Runs a device reset request synchronously for an RxJava subscriber. It installs a RequestFuture
 * as both listeners, queues the request and blocks on the result. It then emits the raw response
 * string followed by completion, or a single error.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.toolbox.RequestFuture;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.net.RequestManager;

import rx.Observable;
import rx.Subscriber;

class DevResetObservable implements Observable.OnSubscribe {
    
    final DevResetRequest request;
    
    DevResetObservable(DevResetRequest request) {
        this.request = request;
    }
    
    @Override
    public void call(Object s) {
        subscribeRequest((Subscriber<? super String>) s);
    }
    
    public void subscribeRequest(Subscriber<? super String> subscriber) {
        try {
            RequestFuture<String> future = RequestFuture.newFuture();
            // Both listeners must be replaced before the request is added, or the response would
            // reach the listeners set earlier and the future would never complete.
            request.setListener(future);
            request.setErrorListener(future);
            RequestManager.getInstance().addRequest(request);
            XLLog.d(request.TAG, "Observable request start");
            // Blocks the subscribing thread until the request either succeeds or fails.
            String s = future.get();
            XLLog.d(request.TAG, "Observable response = " + s);
            subscriber.onNext(s);
            subscriber.onCompleted();
        } catch (Exception e) {
            // Volley errors arrive wrapped in an ExecutionException. Every failure is rewrapped as
            // a new Exception whose message ends with " devreset".
            subscriber.onError(new Exception(e.toString() + " devreset"));
        }
    }
}
