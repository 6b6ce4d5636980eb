/*
 * Rx success callback for the device-list query. It posts the parsed response on the default
 * EventBus, wrapped with its ret code and the task's user id and tag.
 */
package com.cyvolio.timealbum.net.task;

import com.cyvolio.timealbum.event.QueryDeviceListEvent;
import com.cyvolio.timealbum.net.response.QueryDeviceListResponse;

import de.greenrobot.event.EventBus;

import rx.functions.Action1;

class QueryDeviceListSuccessListener implements Action1<QueryDeviceListResponse> {
    final QueryDeviceListRequestTask task;

    QueryDeviceListSuccessListener(QueryDeviceListRequestTask task) {
        this.task = task;
    }

    @Override
    public void call(QueryDeviceListResponse response) {
        handleResponse(response);
    }

    public void handleResponse(QueryDeviceListResponse response) {
        // The event code is the server's own ret. By contrast, QueryDeviceListErrorListener always
        // posts -1 for a thrown error.
        QueryDeviceListEvent event = new QueryDeviceListEvent(response.ret, task.userId, response, task.getTag());
        EventBus.getDefault().post(event);
    }
}
