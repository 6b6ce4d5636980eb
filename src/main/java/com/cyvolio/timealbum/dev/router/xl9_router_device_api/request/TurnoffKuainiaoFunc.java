/*
 * Maps an incoming Boolean to an Observable that sends the turn-off request and yields the reply
 * parsed into a KuainiaoStatusResponse by TurnoffKuainiaoResponseFunc.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.RequestFuture;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.net.response.KuainiaoStatusResponse;

import rx.Observable;
import rx.functions.Func1;

class TurnoffKuainiaoFunc implements Func1<Boolean, Observable<KuainiaoStatusResponse>> {
    final DevTurnoffKuainiaoRequest request;
    TurnoffKuainiaoFunc(DevTurnoffKuainiaoRequest req) {
        request = req;
    }
    @Override
    public Observable<KuainiaoStatusResponse> call(Boolean aBoolean) {
        return sendTurnoffRequest(aBoolean);
    }

    public Observable<KuainiaoStatusResponse> sendTurnoffRequest(Boolean aBoolean) {
        RequestFuture<String> future = RequestFuture.newFuture();
        // The future replaces both listeners, so results come only through the returned
        // Observable.
        request.setListener(future);
        request.setErrorListener(future);
        // Sets a 25-second timeout with zero retries, so a slow device fails once after 25 s
        // instead of being retried.
        request.setRetryPolicy(new DefaultRetryPolicy(25000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is queued as soon as call runs, before anyone subscribes to the returned
        // Observable.
        RequestManager.getInstance().addRequest(request);
        XLLog.d(DevTurnoffKuainiaoRequest.TAG, "send request");

        // Observable.from on a Future blocks the subscriber in get() until the response or error
        // arrives.
        return Observable.from(future).map(new TurnoffKuainiaoResponseFunc(TurnoffKuainiaoFunc.this));
    }
}
