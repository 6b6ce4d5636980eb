/*
 * Runs a DevSmbPwdRequest synchronously inside an RxJava subscription and emits the reply's rtn
 * code as a single SambaPwdResult, then completes.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.toolbox.RequestFuture;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.net.RequestManager;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

class SambaPwdOnSubscribe implements Observable.OnSubscribe<DevSmbPwdRequest.SambaPwdResult> {

    final DevSmbPwdRequest request;

    SambaPwdOnSubscribe(DevSmbPwdRequest req) {
        request = req;
    }

    @Override
    public void call(Subscriber<? super DevSmbPwdRequest.SambaPwdResult> o) {
        try {
            RequestFuture<String> future = RequestFuture.newFuture();
            // Setting the future as both listeners replaces any callbacks already on the request,
            // and makes a Volley error come out as an exception from get().
            request.setListener(future);
            request.setErrorListener(future);
            RequestManager.getInstance().addRequest(request);
            XLLog.d(DevSmbPwdRequest.TAG, "send request");
            // Waits with no timeout, blocking whichever thread subscribes.
            String ret = future.get();
            XLLog.d(DevSmbPwdRequest.TAG, "response = " + ret);
            JSONObject object = new JSONObject(ret);

            // A reply without an integer rtn makes getInt throw, so the subscriber gets onError
            // instead of onNext.
            int rtn = object.getInt("rtn");
            o.onNext(request.new SambaPwdResult(rtn));
            o.onCompleted();
        } catch (Exception e) {
            o.onError(e);
        }
    }
}
