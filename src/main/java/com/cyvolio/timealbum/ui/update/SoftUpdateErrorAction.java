/*
 * Error handler for the local APK check in handleSoftUpdate; it only logs, so the soft check
 * neither completes nor unlocks the hardware query.
 */
package com.cyvolio.timealbum.ui.update;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action1;

class SoftUpdateErrorAction implements Action1<Throwable> {

    final UpdatePresenterImpl presenter;

    SoftUpdateErrorAction(final UpdatePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(final Throwable throwable) {
        onSoftUpdateError(throwable);
    }

    public void onSoftUpdateError(final Throwable throwable) {
        XLLog.error(UpdatePresenterImpl.TAG, "_handleSoftUpdate, 理论不应该走到这里， throwable:" + throwable);
    }
}
