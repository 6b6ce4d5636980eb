package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import rx.Observable;
import rx.functions.Func1;

class SubscribeClassRequestFunc implements Func1<Boolean, Object> {
    final _DevBaseRequest request;
    final Class responseClass;

    SubscribeClassRequestFunc(_DevBaseRequest request, Class responseClass) {
        this.request = request;
        this.responseClass = responseClass;
    }

    @Override
    public Object call(Boolean isOnline) {
        return subscribeRequest(isOnline);
    }

    /**
     * The online flag is ignored; the request is always sent and its typed Observable returned.
     */
    public Observable subscribeRequest(Boolean isOnline) {
        return request.sendOnSubscribe(responseClass);
    }
}
