/*
 * Relays the result of a device-admin lookup to the PairModule's view callback. A response arrives
 * as type 0 with the response, and any error arrives as type -1 with null. These match PairModel's
 * STATE_NONE and STATE_FAILED values.
 */
package com.cyvolio.timealbum.ui.localdevicesearch.newImpl;

import com.cyvolio.timealbum.net.response.devicemanager.GetDeviceAdminResponse;

import rx.Subscriber;

class AdminSubscriber extends Subscriber<GetDeviceAdminResponse> {

    final PairModule module;

    AdminSubscriber(PairModule pairModule) {
        module = pairModule;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        module.view.onAdminResult(-1, null);
    }

    @Override
    public void onNext(GetDeviceAdminResponse getDeviceAdminResponse) {
        deliverAdminResponse(getDeviceAdminResponse);
    }

    public void deliverAdminResponse(GetDeviceAdminResponse getDeviceAdminResponse) {
        module.view.onAdminResult(0, getDeviceAdminResponse);
    }
}
