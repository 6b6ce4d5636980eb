/*
 * Rx function that ignores the Boolean it receives. It builds a QueryDeviceListRequestTask for the
 * stored user id and copies its method, URL, headers and path into an ApiRequest2 backed by a
 * Volley RequestFuture. It then queues the request and returns an Observable that emits the parsed
 * QueryDeviceListResponse.
 */
package com.cyvolio.timealbum.net.task;

import com.android.volley.toolbox.RequestFuture;
import com.cyvolio.timealbum.net.ApiRequest2;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.net.response.QueryDeviceListResponse;

import rx.Observable;
import rx.functions.Func1;

final class QueryDeviceListRequestFunc implements Func1<Boolean, Observable<QueryDeviceListResponse>> {
    final String userId;

    QueryDeviceListRequestFunc(String userId) {
        this.userId = userId;
    }

    @Override
    public Observable<QueryDeviceListResponse> call(Boolean aBoolean) {
        return sendRequest(aBoolean);
    }

    public Observable<QueryDeviceListResponse> sendRequest(Boolean aBoolean) {
        // The future serves as both the success and the error listener, so a Volley error fails
        // the future and surfaces through onError.
        RequestFuture<String> future = RequestFuture.newFuture();
        QueryDeviceListRequestTask requestTask = new QueryDeviceListRequestTask(userId);
        ApiRequest2<String> request = new ApiRequest2<String>(requestTask.getMethod(),
                requestTask.getUrl(),
                requestTask.getHeaders(),
                requestTask.getPath(),
                future,
                future);
        request.setShouldCache(false);
        RequestManager.getInstance().getRequestQueue().add(request);
        // Observable.from(future) blocks in get() on whichever thread subscribes.
        return Observable.from(future).map(new QueryDeviceListResponseParser(this));
    }
}
