/*
 * Runs when the request is subscribed and has the callback show a loading message for closing,
 * opening or querying, chosen by mode.
 */
package com.cyvolio.timealbum.ui.mine.dlna;

import rx.functions.Action0;

class StartSubscriber implements Action0 {
    final DlnaControllerImpl controller;
    final int mode;
    final DlnaSettingActivity.DlnaSettingCallback callback;

    StartSubscriber(DlnaControllerImpl controller, int mode,
                    DlnaSettingActivity.DlnaSettingCallback callback) {
        this.controller = controller;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public void call() {
        if (mode == 0) {
            callback.showMessage("正在关闭...");
        } else if (mode == 1) {
            callback.showMessage("正在打开...");
        } else if (mode == 2) {
            callback.showMessage("正在查询...");
        }
    }

}
