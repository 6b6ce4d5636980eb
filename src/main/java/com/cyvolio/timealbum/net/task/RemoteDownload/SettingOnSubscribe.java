/*
 * Runs one settings request synchronously for each subscriber. It builds an ApiRequest2 from the
 * RemoteDownloadSettingReqTask's method, URL, headers and body, queues it on RequestManager, and
 * waits on a RequestFuture. It then emits the reply body once and completes. Any exception,
 * including a Volley error raised through the future, is logged and sent to onError.
 */
package com.cyvolio.timealbum.net.task.RemoteDownload;

import com.android.volley.toolbox.RequestFuture;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.net.ApiRequest2;
import com.cyvolio.timealbum.net.RequestManager;

import rx.Observable;
import rx.Subscriber;

class SettingOnSubscribe implements Observable.OnSubscribe<String> {
    final RemoteDownloadSettingReqTask task;

    SettingOnSubscribe(RemoteDownloadSettingReqTask task) {
        this.task = task;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        sendRequest(subscriber);
    }

    public void sendRequest(Subscriber<? super String> outSubscriber) {
        try {
            // Passed as both the success and the error listener, so get() returns the body or
            // throws with the Volley error wrapped.
            RequestFuture<String> mFuture = RequestFuture.newFuture();
            ApiRequest2<String> request = new ApiRequest2<String>(task.getMethod(), task.getUrl(), task.getHeaders(), task.getPath(), mFuture, mFuture);
            // Caching is off, so each subscription fetches current settings.
            request.setShouldCache(false);
            XLLog.d(RemoteDownloadSettingReqTask.TAG, "request start ");
            RequestManager.getInstance().addRequest(request);
            // Blocks the subscribing thread until the request finishes, so subscription belongs on
            // a background thread.
            String response = mFuture.get();
            XLLog.d(RemoteDownloadSettingReqTask.TAG, "request response = " + response);
            outSubscriber.onNext(response);
            outSubscriber.onCompleted();
        } catch (Exception e) {
            XLLog.d(RemoteDownloadSettingReqTask.TAG, "request Exception = " + e);
            outSubscriber.onError(e);
        }
    }
}
