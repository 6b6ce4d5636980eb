/*
 * Error handler for UpdateCheckRequest's subscription. An error in the update check is reported as
 * success with a null payload, so a failed lookup never fails the diagnosis.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor;

import android.text.TextUtils;

import rx.functions.Action1;

class UpdateErrorAction implements Action1<Throwable> {
    final UpdateCheckRequest request;

    UpdateErrorAction(UpdateCheckRequest updateCheckRequest) {
        this.request = updateCheckRequest;
    }

    @Override
    public void call(Throwable throwable) {
        onUpdateError(throwable);
    }

    public void onUpdateError(Throwable throwable) {
        if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
        }

        request.notifySuccess(null);
    }
}
