/*
 * Subscription logic for QueryBoxStatusRequestTask's Observable. It points both of the task's
 * listeners at a fresh RequestFuture, queues the task, and blocks the subscribing thread until a
 * result or error arrives, then emits the body and completes.
 */
package com.cyvolio.timealbum.net.task.devicemanager;

import com.android.volley.toolbox.RequestFuture;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.net.RequestManager;

import rx.Observable;
import rx.Subscriber;

class QueryBoxStatusSubscribe implements Observable.OnSubscribe<String> {

    final QueryBoxStatusRequestTask task;

    QueryBoxStatusSubscribe(QueryBoxStatusRequestTask task){
        this.task = task;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        subscribeRequest(subscriber);
    }

    public void subscribeRequest(final Subscriber<? super String> subscriber){
        // Setup and the wait share one try block, so an exception while queuing also reaches
        // onError rather than escaping call.
        try {
            final RequestFuture<String> future = RequestFuture.newFuture();
            task.setResponseListener(future);
            task.setErrorListener(future);
            RequestManager.getInstance().addRequest(task);
            XLLog.d(QueryBoxStatusRequestTask.TAG, "Observable start request");
            String rst = future.get();
            XLLog.d(QueryBoxStatusRequestTask.TAG, "Observable request response = " + rst);
            subscriber.onNext(rst);
            subscriber.onCompleted();
        } catch(Exception e){
            subscriber.onError(e);
        }
    }
}
