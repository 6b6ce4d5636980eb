/*
 * Rx step that takes the Boolean emitted upstream and returns the Observable from
 * request.sendOnSubscribe(responseClass). Each emission therefore yields a fresh Observable of
 * replies typed as responseClass.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import rx.Observable;
import rx.functions.Func1;

class SubscribeClassRequestFunc<S, T> implements Func1<Boolean, Observable<T>> {
    final _DevBaseRequest request;
    final Class<T> responseClass;

    SubscribeClassRequestFunc(_DevBaseRequest request, Class<T> responseClass) {
        this.request = request;
        this.responseClass = responseClass;
    }

    @Override
    public Observable<T> call(Boolean isOnline) {
        return subscribeRequest(isOnline);
    }

    public Observable<T> subscribeRequest(Boolean isOnline) {
        return request.sendOnSubscribe(responseClass);
    }
}
