/*
 * Relays the result of the bind-auth check to the PairModule's view callback. A response arrives
 * as type 0 with the response, and any error arrives as type -1 with null. These are the same
 * codes AdminSubscriber uses.
 */
package com.cyvolio.timealbum.ui.localdevicesearch.newImpl;

import com.cyvolio.timealbum.net.response.devicemanager.GetBindAuthResponse;

import rx.Subscriber;

class BindAuthSubscriber extends Subscriber<GetBindAuthResponse> {

    final PairModule module;

    BindAuthSubscriber(PairModule pairModule) {
        module = pairModule;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        module.view.onBindAuthResult(-1, null);
    }

    @Override
    public void onNext(GetBindAuthResponse getBindAuthResponse) {
        deliverBindAuthResponse(getBindAuthResponse);
    }

    public void deliverBindAuthResponse(GetBindAuthResponse getBindAuthResponse) {
        module.view.onBindAuthResult(0, getBindAuthResponse);
    }
}
