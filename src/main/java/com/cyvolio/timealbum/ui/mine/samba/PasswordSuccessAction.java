/*
 * Success handler for the password request, run on the main thread. It casts the emitted item to
 * SambaPwdResult and passes its code on unchanged, so 0 and every device failure code reach the
 * listener through onPasswordResult.
 */
package com.cyvolio.timealbum.ui.mine.samba;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevSmbPwdRequest;

import rx.functions.Action1;

class PasswordSuccessAction implements Action1 {

    final SambaDeviceRequester owner;
    final SambaActivity.SambaPasswordListener callback;

    PasswordSuccessAction(SambaDeviceRequester owner, SambaActivity.SambaPasswordListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void call(Object ret) {
        DevSmbPwdRequest.SambaPwdResult result = (DevSmbPwdRequest.SambaPwdResult) ret;
        handleResult(result);
    }

    public void handleResult(DevSmbPwdRequest.SambaPwdResult result) {
        callback.onPasswordResult(result.code);
    }

}
