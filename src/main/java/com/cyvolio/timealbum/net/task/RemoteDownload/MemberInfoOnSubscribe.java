/*
 * Sends a prebuilt GetMemberInfoRequest for each subscriber and emits the reply text. It builds no
 * request of its own. It attaches a fresh RequestFuture to the held request as both listener and
 * error listener, queues the request, and blocks on the future. The text is emitted once before
 * onCompleted, or any exception goes to onError.
 */
package com.cyvolio.timealbum.net.task.RemoteDownload;

import com.android.volley.toolbox.RequestFuture;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.net.RequestManager;

import rx.Observable;
import rx.Subscriber;

class MemberInfoOnSubscribe implements Observable.OnSubscribe<String> {
    final GetMemberInfoRequest request;

    MemberInfoOnSubscribe(GetMemberInfoRequest request) {
        this.request = request;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        sendRequest(subscriber);
    }

    public void sendRequest(Subscriber<? super String> outSubscriber) {
        try {
            RequestFuture<String> mFuture = RequestFuture.newFuture();
            // Listeners are set on the shared request object before it is queued, so each
            // subscription replaces the ones set by the last.
            request.setListener(mFuture);
            request.setErrorListener(mFuture);
            RequestManager.getInstance().addRequest(request);
            XLLog.d(GetMemberInfoRequest.TAG, "send request");
            // Blocks until Volley answers; an error surfaces here as an exception and is passed to
            // onError.
            String response = (String) mFuture.get();
            XLLog.d(GetMemberInfoRequest.TAG, "onresponse = " + response);
            outSubscriber.onNext(response);
            outSubscriber.onCompleted();
        } catch (Exception e) {
            outSubscriber.onError(e);
        }
    }
}
