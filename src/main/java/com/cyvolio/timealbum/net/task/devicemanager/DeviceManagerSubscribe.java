/*
 * Subscription logic for DeviceManagerBaseRequest.asObservable. Each subscribe installs a new
 * RequestFuture as both listeners, queues the request, and blocks the subscribing thread on
 * future.get() until Volley answers. A body is emitted once and then completion follows; any
 * failure, including a Volley error, goes to onError instead.
 */
package com.cyvolio.timealbum.net.task.devicemanager;

import com.android.volley.toolbox.RequestFuture;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.net.RequestManager;

import rx.Observable;
import rx.Subscriber;

class DeviceManagerSubscribe implements Observable.OnSubscribe<String> {

    final DeviceManagerBaseRequest request;

    DeviceManagerSubscribe(DeviceManagerBaseRequest request){
        this.request = request;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        subscribeRequest(subscriber);
    }

    public void subscribeRequest(final Subscriber<? super String> subscriber){
        final RequestFuture<String> future = RequestFuture.newFuture();
        request.setResponseListener(future);
        request.setErrorListener(future);
        RequestManager.getInstance().addRequest(request);
        try {
            String rst = future.get();
            XLLog.d(DeviceManagerBaseRequest.TAG, "response = " + rst);
            subscriber.onNext(rst);
            subscriber.onCompleted();
        } catch (Exception e){
            subscriber.onError(e);
        }

    }
}
