/*
 * Performs the task-list request for each subscriber. It builds an ApiRequest2 from the
 * RemoteDownloadListReqTask's method, URL, headers and body, queues it on RequestManager, and
 * waits for the reply on a RequestFuture. The body text is emitted once and followed by
 * onCompleted; any exception goes to onError.
 */
package com.cyvolio.timealbum.net.task.RemoteDownload;

import com.android.volley.toolbox.RequestFuture;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.net.ApiRequest2;
import com.cyvolio.timealbum.net.RequestManager;

import rx.Observable;
import rx.Subscriber;

class ListOnSubscribe implements Observable.OnSubscribe<String> {
    final RemoteDownloadListReqTask task;

    ListOnSubscribe(RemoteDownloadListReqTask task) {
        this.task = task;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        sendRequest(subscriber);
    }

    public void sendRequest(Subscriber<? super String> outSubscriber) {
        try {
            // Serves as both the response and the error listener, so get() yields the body or
            // throws.
            RequestFuture<String> mFuture = RequestFuture.newFuture();
            ApiRequest2<String> request = new ApiRequest2<String>(task.getMethod(), task.getUrl(), task.getHeaders(), task.getPath(), mFuture, mFuture);
            // No caching, so subscribing again fetches the list again.
            request.setShouldCache(false);
            RequestManager.getInstance().addRequest(request);
            // Blocks the subscribing thread until Volley completes the request.
            String response = mFuture.get();
            XLLog.d(RemoteDownloadListReqTask.TAG, "response = " + response);
            outSubscriber.onNext(response);
            outSubscriber.onCompleted();
        } catch (Exception e) {
            outSubscriber.onError(e);
        }
    }
}
