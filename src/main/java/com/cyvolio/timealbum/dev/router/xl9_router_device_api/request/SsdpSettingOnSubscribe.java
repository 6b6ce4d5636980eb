/*
 * Sends a DevSsdpSettingRequest and waits for it within an RxJava subscription. It emits one
 * SsdpSwitchResult from the reply's integer rtn and result fields, then completes.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.toolbox.RequestFuture;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.net.RequestManager;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

class SsdpSettingOnSubscribe implements Observable.OnSubscribe<DevSsdpSettingRequest.SsdpSwitchResult> {

    final DevSsdpSettingRequest request;

    SsdpSettingOnSubscribe(DevSsdpSettingRequest req) {
        request = req;
    }

    @Override
    public void call(Subscriber<? super DevSsdpSettingRequest.SsdpSwitchResult> subscriber) {
        try {
            RequestFuture<String> future = RequestFuture.newFuture();
            // The future serves as both success and error listener, so the request's earlier
            // callbacks are replaced and any Volley failure is rethrown from get().
            request.setListener(future);
            request.setErrorListener(future);
            RequestManager.getInstance().addRequest(request);
            XLLog.d(DevSsdpSettingRequest.TAG, "send request");
            // No timeout is passed, so this blocks the subscribing thread until a response or
            // error arrives.
            String ret = future.get();
            XLLog.d(DevSsdpSettingRequest.TAG, "response = " + ret);
            JSONObject object = new JSONObject(ret);

            int rtn = object.getInt("rtn");
            // Both fields must be present as integers. Otherwise getInt throws and the exception
            // reaches onError instead of onNext.
            int result = object.getInt("result");
            subscriber.onNext(request.new SsdpSwitchResult(rtn, result));
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }
}
