/*
 * Turns the update info a device reports into the server query for its hardware package, so that
 * flatMap runs the two requests one after the other.
 */
package com.cyvolio.timealbum.ui.update;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateInfoResponse;
import com.cyvolio.timealbum.net.observable.QueryUpdateObservable;
import com.cyvolio.timealbum.net.response.QueryUpdateResponse;

import rx.Observable;
import rx.functions.Func1;

class DevUpdateInfoFunc implements Func1<DevUpdateInfoResponse, Observable<QueryUpdateResponse>> {
    final UpdatePresenterImpl presenter;

    DevUpdateInfoFunc(final UpdatePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public Observable<QueryUpdateResponse> call(final DevUpdateInfoResponse request) {
        return queryHardUpdate(request);
    }

    // 硬件升级包信息
    public Observable<QueryUpdateResponse> queryHardUpdate(final DevUpdateInfoResponse response) {
        // The device response goes to QueryUpdateObservable.getHardObservable unchanged, and that
        // call's result is the observable the chain switches to.
        return QueryUpdateObservable.getHardObservable(response);
    }
}
