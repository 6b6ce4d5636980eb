/*
 * Rx error callback for the device-list query. On any Throwable it posts a QueryDeviceListEvent
 * with code -1, the task's user id and tag, and a null response.
 */
package com.cyvolio.timealbum.net.task;

import com.cyvolio.timealbum.event.QueryDeviceListEvent;

import de.greenrobot.event.EventBus;

import rx.functions.Action1;

class QueryDeviceListErrorListener implements Action1<Throwable> {
    final QueryDeviceListRequestTask task;

    QueryDeviceListErrorListener(QueryDeviceListRequestTask task) {
        this.task = task;
    }

    @Override
    public void call(Throwable error) {
        handleError(error);
    }

    public void handleError(Throwable error) {
        QueryDeviceListEvent event = new QueryDeviceListEvent(-1, task.userId, null, task.getTag());
        EventBus.getDefault().post(event);
    }
}
