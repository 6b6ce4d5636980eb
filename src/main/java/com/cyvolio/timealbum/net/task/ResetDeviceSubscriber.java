/*
 * Observable source for getResetObservable. On each subscription it sends the task's request
 * through Volley and blocks the subscribing thread until the reply arrives. It then emits the raw
 * string and completes.
 */
package com.cyvolio.timealbum.net.task;

import com.android.volley.toolbox.RequestFuture;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.net.ApiRequest2;
import com.cyvolio.timealbum.net.RequestManager;

import rx.Observable;
import rx.Subscriber;

class ResetDeviceSubscriber implements Observable.OnSubscribe<String> {

    final ResetDeviceRequestTask task;

    ResetDeviceSubscriber(ResetDeviceRequestTask task) {
        this.task = task;
    }

    @Override
    public void call(final Subscriber<? super String> subscriber) {
        subscribeRequest(subscriber);

    }

    public void subscribeRequest(Subscriber<? super String> subscriber) {
        try {
            RequestFuture<String> future = RequestFuture.newFuture();
            // The RequestFuture is both the listener and the error listener, so get() either
            // returns the body or throws for a Volley error.
            ApiRequest2<String> request = new ApiRequest2<String>(task.getMethod(), task.getUrl(), task.getHeaders(),
                    task.getPath(), future, future);
            request.setShouldCache(false);
            RequestManager.getInstance().addRequest(request);
            XLLog.d(ResetDeviceRequestTask.TAG, "Observable request start");
            // Subscribe off the main thread. Volley delivers results to the future on the main
            // thread by default, so blocking there would never return.
            String response = future.get();
            XLLog.d(ResetDeviceRequestTask.TAG, "Observable response = " + response);
            subscriber.onNext(response);
            subscriber.onCompleted();
        } catch (Exception e) {
            // Any failure, interruption included, becomes a new Exception whose message is the
            // original's toString plus " serverreset". The original exception is not attached as
            // the cause.
            subscriber.onError(new Exception(e.toString() + " serverreset"));

        }
    }
}
