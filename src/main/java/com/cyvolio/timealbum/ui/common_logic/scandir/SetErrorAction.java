/*
 * Error consumer for the scan-dir set request. Any throwable is reported as onSetFailure with the
 * value that was being written, so the caller knows which attempt failed.
 */
package com.cyvolio.timealbum.ui.common_logic.scandir;

import rx.functions.Action1;

class SetErrorAction implements Action1 {
    final ScanDirCheckerImpl owner;
    final ScanDirCheckerImpl.ScanDirCallback callback;
    final String key;

    SetErrorAction(ScanDirCheckerImpl scanDirCheckerImpl, ScanDirCheckerImpl.ScanDirCallback scanDirCallback, String key) {
        owner = scanDirCheckerImpl;
        callback = scanDirCallback;
        this.key = key;
    }

    @Override
    public void call(Object t) {
        handleSetError((Throwable) t);
    }

    public void handleSetError(Throwable t) {
        callback.onSetFailure(key);
    }
}
