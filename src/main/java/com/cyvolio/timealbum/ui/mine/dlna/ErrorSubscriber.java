/*
 * Turns a request error into the callback for its mode. It passes -2 for both values, so the
 * listener reads it as a failure.
 */
package com.cyvolio.timealbum.ui.mine.dlna;

import rx.functions.Action1;

class ErrorSubscriber implements Action1<Throwable> {
    final DlnaControllerImpl controller;
    final int mode;
    final DlnaSettingActivity.DlnaSettingCallback callback;

    ErrorSubscriber(DlnaControllerImpl controller, int mode,
                    DlnaSettingActivity.DlnaSettingCallback callback) {
        this.controller = controller;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public void call(Throwable throwable) {
        // A mode other than 0, 1 or 2 makes no callback.
        if (mode == 0) {
            callback.onCloseResult(-2, -2);
        } else if (mode == 1) {
            callback.onOpenResult(-2, -2);
        } else if (mode == 2) {
            callback.onQueryResult(-2, -2);
        }
    }
}
