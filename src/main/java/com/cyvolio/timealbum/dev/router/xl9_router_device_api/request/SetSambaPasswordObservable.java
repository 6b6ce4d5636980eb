/*
 * Sends a Samba password request synchronously for an RxJava subscriber. It installs a
 * RequestFuture as both listeners, queues the request and blocks on the reply. It then emits the
 * integer rtn from the JSON reply, or an error.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.toolbox.RequestFuture;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.net.RequestManager;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

class SetSambaPasswordObservable implements Observable.OnSubscribe {

    final DevSetSambaPasswordRequest request;

    SetSambaPasswordObservable(DevSetSambaPasswordRequest request) {
        this.request = request;
    }

    @Override
    public void call(Object s) {
        subscribeRequest((Subscriber<? super Integer>) s);
    }

    public void subscribeRequest(Subscriber<? super Integer> subscriber) {
        try {
            RequestFuture<String> future = RequestFuture.newFuture();
            // Both listeners must be replaced before the request is added, so that the future
            // completes.
            request.setListener(future);
            request.setErrorListener(future);
            RequestManager.getInstance().addRequest(request);
            XLLog.d(request.TAG, "send request");
            // Blocks the subscribing thread until Volley delivers a response or an error.
            String response = future.get();
            JSONObject jo = new JSONObject(response);
            // getInt throws when rtn is missing or not numeric, and that ends the stream with an
            // error instead of a value.
            subscriber.onNext(jo.getInt("rtn"));
            subscriber.onCompleted();
        } catch (Exception e) {
            // The exception is passed on as it is, so Volley failures arrive wrapped in an
            // ExecutionException.
            subscriber.onError(e);
        }
    }
}
