/*
 * Builds the GET request that lists the devices bound to a user, with the user id and
 * getCtParam(true) in the query string. A reply body goes to QueryDeviceListParser and its result
 * to QueryDeviceListSuccessListener; a network failure goes to QueryDeviceListErrorListener.
 */
package com.cyvolio.timealbum.net.task;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.net.response.QueryDeviceListResponse;
import com.cyvolio.timealbum.tools.UrlConfig;

import rx.Observable;

/**
 * 查询用户绑定的设备列表
 */
public class QueryDeviceListRequestTask extends BaseDeviceRequestTask {
    static final String TAG = QueryDeviceListRequestTask.class.getSimpleName();

    public QueryDeviceListRequestTask(String userId) {
        // userId is the inherited field that getUrl reads, so it is set here before any request
        // can be built.
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        String url = UrlConfig.queryDeviceUrl + "?userid=" + userId + getCtParam(true);
        XLLog.d(TAG, "url=" + url);
        return url;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    /**
     * Posts a QueryDeviceListEvent with the server's ret; a body that cannot be read counts as an
     * error.
     */
    @Override
    public void onSuccess(String response) {
        try {
            QueryDeviceListResponse result = new QueryDeviceListParser(this).parseResponse(response);
            new QueryDeviceListSuccessListener(this).handleResponse(result);
        } catch (Exception e) {
            // The try covers both parsing and handling, so an exception thrown by the success
            // listener also ends up in the error listener.
            new QueryDeviceListErrorListener(this).handleError(e);
        }
    }

    @Override
    public void onFailure(int errorCode, VolleyError error) {
        new QueryDeviceListErrorListener(this).handleError(error);
    }

    /**
     * The list for a user, fetched when subscribed.
     */
    public static Observable<QueryDeviceListResponse> request(String userId) {
        // just(true) only supplies one item, so QueryDeviceListRequestFunc is applied only when
        // someone subscribes, once per subscriber.
        return Observable.just(true).flatMap(new QueryDeviceListRequestFunc(userId));
    }
}
