/*
 * Turns a DevQueryKuainiaoStatusRequest into an Observable source. On subscribe it sends the
 * request through RequestManager, waits for the reply and emits the body once before completing,
 * or reports any failure through onError.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.RequestFuture;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.net.RequestManager;

import rx.Observable;
import rx.Subscriber;

class KuainiaoStatusOnSubscribe implements Observable.OnSubscribe<String> {

	final DevQueryKuainiaoStatusRequest request;

	KuainiaoStatusOnSubscribe(DevQueryKuainiaoStatusRequest req){
		request = req;
	}
	
	@Override
	public void call(Subscriber<? super String> t) {
		fetchStatus(t);
	}
	
	public void fetchStatus(Subscriber<? super String> t){
		try {
			//当前操作同步执行
			RequestFuture<String> future = RequestFuture.newFuture();
			// The future replaces any listeners set earlier, so the body reaches only this
			// subscriber. get() blocks the subscribing thread with no timeout of its own, so it
			// returns when Volley delivers a response or an error, such as after the 25 second
			// timeout set below.
			request.setListener(future);
			request.setErrorListener(future);
			//指定网络异常时的重试策略，这里改为不重试
			request.setRetryPolicy(new DefaultRetryPolicy(25000, 
					0, 
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			RequestManager.getInstance().addRequest(request);
			XLLog.d(DevQueryKuainiaoStatusRequest.TAG, "send request");
			String response = future.get();
			XLLog.d(DevQueryKuainiaoStatusRequest.TAG, "onresponse = " + response);
			t.onNext(response);
			t.onCompleted();
		} catch (Exception e) {
			t.onError(e);
		}
	}

	
}
