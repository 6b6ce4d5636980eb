/*
 * Runs one box-space request synchronously for each subscriber. It builds an ApiRequest2 from the
 * task's method, URL, headers and body, queues it with RequestManager, and waits on a
 * RequestFuture. It then emits the reply body once and completes. Any failure, including a network
 * error raised through the future, is delivered to onError instead.
 */
package com.cyvolio.timealbum.net.task.RemoteDownload;

import com.android.volley.toolbox.RequestFuture;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.net.ApiRequest2;
import com.cyvolio.timealbum.net.RequestManager;

import rx.Observable;
import rx.Subscriber;

class BoxSpaceOnSubscribe implements Observable.OnSubscribe<String> {
    final RemoteDownloadBoxSpaceReqTask task;

    BoxSpaceOnSubscribe(RemoteDownloadBoxSpaceReqTask task) {
        this.task = task;
    }


    @Override
    public void call(Subscriber<? super String> subscriber) {
        sendRequest(subscriber);
    }

    public void sendRequest(Subscriber<? super String> outSubscriber) {
        try {
            // The future is passed as both the success and the error listener, so get() either
            // returns the body or throws an ExecutionException that wraps the Volley error.
            RequestFuture<String> mFuture = RequestFuture.newFuture();
            ApiRequest2<String> request = new ApiRequest2<String>(task.getMethod(), task.getUrl(), task.getHeaders(), task.getPath(), mFuture, mFuture);
            // Caching is off, so every subscription reaches the server again.
            request.setShouldCache(false);
            XLLog.d(RemoteDownloadBoxSpaceReqTask.TAG, "request start ");
            RequestManager.getInstance().addRequest(request);
            // Blocks the subscribing thread until the request finishes, so subscription belongs on
            // a background thread.
            String response = mFuture.get();
            XLLog.d(RemoteDownloadBoxSpaceReqTask.TAG, "request response = " + response);
            outSubscriber.onNext(response);
            outSubscriber.onCompleted();
        } catch (Exception e) {
            XLLog.d(RemoteDownloadBoxSpaceReqTask.TAG, "request Exception = " + e);
            outSubscriber.onError(e);
        }
    }
}
