/*
 * Subscribe hook for the scan-dir set request that tells the callback onSetStart;
 * ScanDirCheckerImpl places it after a main-thread subscribeOn.
 */
package com.cyvolio.timealbum.ui.common_logic.scandir;

import rx.functions.Action0;

class SetStartAction implements Action0 {
    final ScanDirCheckerImpl owner;
    final ScanDirCheckerImpl.ScanDirCallback callback;

    SetStartAction(ScanDirCheckerImpl scanDirCheckerImpl, ScanDirCheckerImpl.ScanDirCallback scanDirCallback) {
        owner = scanDirCheckerImpl;
        callback = scanDirCallback;

    }

    @Override
    public void call() {
        callback.onSetStart();
    }
}
