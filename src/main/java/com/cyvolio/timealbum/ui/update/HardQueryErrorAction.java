/*
 * Error handler for the device-info and hardware server query chain; it only logs at debug level,
 * so a failed query shows nothing and is not retried.
 */
package com.cyvolio.timealbum.ui.update;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action1;

class HardQueryErrorAction implements Action1<Throwable> {
    final UpdatePresenterImpl presenter;

    HardQueryErrorAction(final UpdatePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(final Throwable throwable) {
        onHardQueryError(throwable);
    }

    public void onHardQueryError(final Throwable throwable) {
        XLLog.d(UpdatePresenterImpl.TAG, "硬件询问异常, throwalbe :" + throwable);
    }
}
