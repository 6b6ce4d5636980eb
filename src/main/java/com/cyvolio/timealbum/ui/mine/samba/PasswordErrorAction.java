/*
 * Error handler for the password request. It prints the stack trace and reports -4, which
 * SambaPwdResultListener shows as a generic failure.
 */
package com.cyvolio.timealbum.ui.mine.samba;

import rx.functions.Action1;

class PasswordErrorAction implements Action1 {

    final SambaDeviceRequester owner;
    final SambaActivity.SambaPasswordListener callback;

    PasswordErrorAction(SambaDeviceRequester owner, SambaActivity.SambaPasswordListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void call(Object ret) {
        Throwable tr = (Throwable) ret;
        handleError(tr);
    }

    public void handleError(Throwable tr) {
        tr.printStackTrace();
        callback.onPasswordResult(-4);
    }

}
