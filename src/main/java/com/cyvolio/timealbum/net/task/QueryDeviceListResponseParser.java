/*
 * Mapping step used by QueryDeviceListRequestFunc. It logs the start of the raw response, then
 * deserializes it with the shared Gson into a QueryDeviceListResponse.
 */
package com.cyvolio.timealbum.net.task;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.net.response.QueryDeviceListResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

import rx.functions.Func1;

class QueryDeviceListResponseParser implements Func1<String, QueryDeviceListResponse> {

    final QueryDeviceListRequestFunc task;

    QueryDeviceListResponseParser(QueryDeviceListRequestFunc task) {
        this.task = task;
    }

    @Override
    public QueryDeviceListResponse call(String response) {
        return parseResponse(response);
    }

    public QueryDeviceListResponse parseResponse(String response) {
        // Only the first 100 characters are logged, so a 250-character body logs characters 0 to
        // 99. A body of 100 characters or fewer is logged whole.
        XLLog.d("request", QueryDeviceListRequestTask.TAG + ",QueryDeviceListRequestTask complete, result:"
                + (response.length() > 100 ? response.substring(0, 100) : response));
        return GsonProvider.getInstance().getGson().fromJson(response, QueryDeviceListResponse.class);
    }
}
