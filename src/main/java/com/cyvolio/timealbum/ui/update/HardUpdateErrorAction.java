/*
 * Error handler for the local firmware file check in handleHardUpdate; it only logs an error, so
 * no dialog or download follows a failed check.
 */
package com.cyvolio.timealbum.ui.update;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action1;

class HardUpdateErrorAction implements Action1<Throwable> {
    final UpdatePresenterImpl presenter;

    HardUpdateErrorAction(final UpdatePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(final Throwable throwable) {
        onHardUpdateError(throwable);
    }

    public void onHardUpdateError(final Throwable throwable) {
        XLLog.error(UpdatePresenterImpl.TAG, "_handleHardUpdate, 理论不应该走到这里， throwable:" + throwable);
    }
}
