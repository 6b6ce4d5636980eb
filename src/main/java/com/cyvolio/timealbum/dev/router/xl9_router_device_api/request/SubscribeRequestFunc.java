/*
 * Rx step that maps the Boolean emitted upstream to the raw-string Observable returned by
 * request.sendOnSubscribe(), leaving any parsing to later steps.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import rx.Observable;
import rx.functions.Func1;

class SubscribeRequestFunc<S, T> implements Func1<Boolean, Observable<String>> {
    final _DevBaseRequest request;

    SubscribeRequestFunc(_DevBaseRequest request) {
        this.request = request;
    }

    @Override
    public Observable<String> call(Boolean isOnline) {
        return subscribeRequest(isOnline);
    }

    public Observable<String> subscribeRequest(Boolean isOnline) {
        return request.sendOnSubscribe();
    }
}
