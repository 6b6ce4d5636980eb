/*
 * Rx mapping step that turns the raw device-list JSON string into a QueryDeviceListResponse using
 * the shared Gson instance.
 */
package com.cyvolio.timealbum.net.task;

import com.cyvolio.timealbum.net.response.QueryDeviceListResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

import rx.functions.Func1;

class QueryDeviceListParser implements Func1<String, QueryDeviceListResponse> {

    final QueryDeviceListRequestTask task;

    QueryDeviceListParser(QueryDeviceListRequestTask task) {
        this.task = task;
    }

    @Override
    public QueryDeviceListResponse call(String response) {
        return parseResponse(response);
    }

    public QueryDeviceListResponse parseResponse(String response) {
        // Gson throws JsonSyntaxException on malformed JSON. Inside an Rx map, that exception
        // reaches the subscriber through onError rather than as a returned value.
        return GsonProvider.getInstance().getGson().fromJson(response, QueryDeviceListResponse.class);
    }
}
