/*
 * Executes the unbind call for each subscriber of RemoteDownloadUnBindReqTask.getObservable. It
 * builds an ApiRequest2 from the task's GET method, URL and headers, queues it with
 * RequestManager, and waits on a RequestFuture. It then emits the reply body once before
 * completing, and failures go to onError. UnBindMapper then maps the emitted body to the rtn code.
 */
package com.cyvolio.timealbum.net.task.RemoteDownload;

import com.android.volley.toolbox.RequestFuture;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.net.ApiRequest2;
import com.cyvolio.timealbum.net.RequestManager;

import rx.Observable;
import rx.Subscriber;

class UnBindOnSubscribe implements Observable.OnSubscribe<String> {
    final RemoteDownloadUnBindReqTask task;

    UnBindOnSubscribe(RemoteDownloadUnBindReqTask task) {
        this.task = task;
    }


    @Override
    public void call(Subscriber<? super String> subscriber) {
        sendRequest(subscriber);
    }

    public void sendRequest(Subscriber<? super String> outSubscriber) {
        try {
            // Acts as both listeners, so get() returns the body or throws with the Volley error
            // wrapped.
            RequestFuture<String> mFuture = RequestFuture.newFuture();
            ApiRequest2<String> request = new ApiRequest2<String>(task.getMethod(), task.getUrl(), task.getHeaders(), task.getPath(), mFuture, mFuture);
            // Uncached, so repeated subscriptions to the task's stored observable each send a
            // fresh request.
            request.setShouldCache(false);
            RequestManager.getInstance().addRequest(request);
            XLLog.d(RemoteDownloadUnBindReqTask.TAG, "Observable request start");
            // Blocks the subscribing thread until the reply arrives.
            String response = mFuture.get();
            XLLog.d(RemoteDownloadUnBindReqTask.TAG, "Observable request response = " + response);
            outSubscriber.onNext(response);
            outSubscriber.onCompleted();
        } catch (Exception e) {
            outSubscriber.onError(e);
        }
    }
}
