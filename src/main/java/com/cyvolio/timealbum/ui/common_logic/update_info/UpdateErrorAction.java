/*
 * Handles a failed update check by logging the error and reporting that there is no new version.
 */
package com.cyvolio.timealbum.ui.common_logic.update_info;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action1;

class UpdateErrorAction implements Action1<Throwable> {
    final UpdateInfoModule module;

    UpdateErrorAction(UpdateInfoModule module) {
        this.module = module;
    }

    @Override
    public void call(Throwable throwable) {
        XLLog.d(UpdateInfoModule.TAG, "Action1<Throwable> :" + throwable);
        // A failure counts as nothing to update, so the listener hears false whenever either check
        // errors.
        module.controller.notifyUpdateState(false);
    }
}
