/*
 * OnSubscribe that runs a SetLogConfigRequestTask synchronously: it copies the task's method, URL,
 * headers and path into a new ApiRequest2, queues it with RequestManager, and waits on a Volley
 * RequestFuture that acts as both listener and error listener.
 */
package com.cyvolio.timealbum.tools.log;

import com.android.volley.toolbox.RequestFuture;
import com.cyvolio.timealbum.net.ApiRequest2;
import com.cyvolio.timealbum.net.RequestManager;

import rx.Observable;
import rx.Subscriber;

class SetLogRequestSubscribe implements Observable.OnSubscribe {

    final SetLogConfigRequestTask task;

    SetLogRequestSubscribe(final SetLogConfigRequestTask task) {
        this.task = task;
    }

    @Override
    public void call(Object o) {
        sendRequest((Subscriber<? super String>)o);
    }

    public void sendRequest(final Subscriber<? super String> subscriber) {
        RequestFuture<String> future = RequestFuture.newFuture();
        ApiRequest2 request = new ApiRequest2<>(task.getMethod(), task.getUrl(), task.getHeaders(), task.getPath(), future, future);
        // Caching is off so every subscription reaches the server.
        request.setShouldCache(false);
        RequestManager.getInstance().addRequest(request);

        try {
            // future.get blocks with no timeout, so the subscribing thread waits until Volley
            // answers; a request error arrives as an exception and goes to onError.
            subscriber.onNext(future.get());
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

}
