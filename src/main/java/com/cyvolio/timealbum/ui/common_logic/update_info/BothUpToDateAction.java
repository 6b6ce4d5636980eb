/*
 * Last step of an update check: logs the combined result and passes it on to the module's
 * controller.
 */
package com.cyvolio.timealbum.ui.common_logic.update_info;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action1;

class BothUpToDateAction implements Action1<Boolean> {
    final UpdateInfoModule module;

    BothUpToDateAction(UpdateInfoModule module) {
        this.module = module;
    }

    @Override
    public void call(Boolean isBothUpToDate) {
        XLLog.d(UpdateInfoModule.TAG, "isBothVerUpToDate->onResult:" + isBothUpToDate);
        // The value is inverted because the listener is told whether a new version exists, so an
        // up-to-date true becomes false.
        module.controller.notifyUpdateState(!isBothUpToDate);
    }
}
