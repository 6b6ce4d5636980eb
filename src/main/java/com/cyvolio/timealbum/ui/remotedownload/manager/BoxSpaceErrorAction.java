package com.cyvolio.timealbum.ui.remotedownload.manager;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action1;

/**
 * The box space could not be fetched; the device keeps what it had.
 */
class BoxSpaceErrorAction implements Action1<Throwable> {
    final RemoteDownloadManger manager;

    BoxSpaceErrorAction(RemoteDownloadManger manager) {
        this.manager = manager;
    }

    @Override
    public void call(Throwable throwable) {
        XLLog.d(manager.TAG, "refreshBoxSpace failed: " + throwable);
    }
}
